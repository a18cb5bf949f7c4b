/*
 * Event that pairs a MessageTAG with a Bundle payload, which is empty unless one is supplied.
 */
package com.jz.jxzteacher.model

import android.os.Bundle

class MessageEvent(var tag:MessageTAG,var bundle: Bundle = Bundle())
