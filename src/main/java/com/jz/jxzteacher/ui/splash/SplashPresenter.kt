/*
 * Presenter for the splash screen that keeps its view but adds no behavior.
 */
package com.jz.jxzteacher.ui.splash

import com.jz.jxzteacher.common.base.basepresenter.BasePresenter

class SplashPresenter (private val mView: SplashView): BasePresenter() {



}
