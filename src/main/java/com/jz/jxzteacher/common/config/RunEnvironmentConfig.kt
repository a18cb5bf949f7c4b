/*
 * Holds the selected runtime environment (dev, test or prod) and maps it to per-environment
 * values. These are the API host, the download QR address, the WeChat app id, the UM app id and
 * the H5 agreement addresses. The environment is read once from LocalSetting when the object
 * initializes and defaults to PROD. setEnvironment changes it in memory, and every getter reads
 * curEnvironment at call time, so later calls follow the switch. getHost alone can be overridden
 * by a JVM system property.
 */
package com.jz.jxzteacher.common.config

import com.jz.jxzteacher.common.local.LocalSetting

object RunEnvironmentConfig {

  private val DEV_HOST =  "https://api-dev.example"
  private val TEST_HOST = "https://api-test.example/"
  private val PROD_HOST = "https://api.example/"

  //生成地址
  private val DEV_DOWNLOAD_SHARE_QRCODE =
    "https://api-test.example/"
  private val TEST_DOWNLOAD_SHARE_QRCODE = "https://api.example/"
  private val PROD_DOWNLOAD_SHARE_QRCODE = "https://api.example/"

  //确保各自配置一样
  private var DEV_WECHAT_APPID = "YOUR_WECHAT_APPID"
  private var TEST_WECHAT_APPID = "YOUR_WECHAT_APPID"
  private var PROD_WECHAT_APPID = "YOUR_WECHAT_APPID"

  private val DEV_UM_APPIID = ""
  private val TEST_UM_APPIID = ""
  private val PROD_UM_APPIID = ""

  private val DEV_H5_USER_AGREEMENT = ""
  private val TEST_H5_USER_AGREEMENT = ""
  private val PROD_H5_USER_AGREEMENT = ""

  private val DEV_H5_PRIVACY_AGREEMENT = ""
  private val TEST_H5_PRIVACY_AGREEMENT = ""
  private val PROD_H5_PRIVACY_AGREEMENT = ""


  /**
   * Any stored value other than the three known types falls back to PROD.
   */
  private var curEnvironment = when (LocalSetting.getEnvironmentType()) {
    LocalSetting.PROD -> Environment.PROD
    LocalSetting.DEV -> Environment.DEV
    LocalSetting.TEST -> Environment.TEST
    else -> Environment.PROD
  }

  enum class Environment {
    DEV,//开发环境
    TEST,//测试环境
    PROD  //正式环境
  }


  fun getEnvironment() = curEnvironment


  /**
   * Only changes the in-memory value; every later getter call, including isDevEnvironment, uses
   * it.
   */
  fun setEnvironment(environment: Environment) {
    curEnvironment = environment
  }


  fun getHost(): String {
    // A run or test points the app at this machine's stub server (full base URL, trailing slash).
    System.getProperty("jxz.host")?.let { return it }
    return when (curEnvironment) {
      Environment.DEV -> DEV_HOST
      Environment.TEST -> TEST_HOST
      Environment.PROD -> PROD_HOST
    }
  }


  fun getDownloadAppQrcode(): String {
    return when (curEnvironment) {
      Environment.DEV -> DEV_DOWNLOAD_SHARE_QRCODE
      Environment.TEST -> TEST_DOWNLOAD_SHARE_QRCODE
      Environment.PROD -> PROD_DOWNLOAD_SHARE_QRCODE
    }
  }


  @JvmStatic
  fun getWechatAppId(): String {
    return when (curEnvironment) {
      Environment.DEV -> DEV_WECHAT_APPID
      Environment.TEST -> TEST_WECHAT_APPID
      Environment.PROD -> PROD_WECHAT_APPID
    }
  }

  fun setWechatAppId(appid: String) {
    // Writes only the current environment's id, and the TEST branch does nothing. For example, in
    // DEV setWechatAppId("x") makes getWechatAppId() return "x", but after setEnvironment(PROD) it
    // returns PROD's value.
    when (curEnvironment) {
      Environment.DEV -> DEV_WECHAT_APPID = appid
      Environment.TEST -> {
      }
      Environment.PROD -> PROD_WECHAT_APPID = appid
    }
  }

  fun getUMAppId(): String {
    return when (curEnvironment) {
      Environment.DEV -> DEV_UM_APPIID
      Environment.TEST -> TEST_UM_APPIID
      Environment.PROD -> PROD_UM_APPIID
    }
  }

  fun getH5UserAgreement(): String {
    return when (curEnvironment) {
      Environment.DEV -> DEV_H5_USER_AGREEMENT
      Environment.TEST -> TEST_H5_USER_AGREEMENT
      Environment.PROD -> PROD_H5_USER_AGREEMENT
    }
  }

  fun getH5PrivacyAgreement(): String {
    return when (curEnvironment) {
      Environment.DEV -> DEV_H5_PRIVACY_AGREEMENT
      Environment.TEST -> TEST_H5_PRIVACY_AGREEMENT
      Environment.PROD -> PROD_H5_PRIVACY_AGREEMENT
    }
  }


  /**
   * 是否是dev
   * */
  fun isDevEnvironment(): Boolean {
    // Goes through getEnvironment, so it reflects any setEnvironment call.
    return Environment.DEV == getEnvironment()
  }

}
