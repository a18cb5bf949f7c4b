/*
 * Empty contract implemented by the splash activity, which declares no callbacks.
 */
package com.jz.jxzteacher.ui.splash

interface SplashView {
}
