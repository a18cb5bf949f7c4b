/*
 * Empty marker interface that declares no members for implementers.
 */
package com.jz.jxzteacher.upload.fragment

interface UploadTypeView {
}
