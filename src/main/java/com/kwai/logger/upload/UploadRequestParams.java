/*
 * What one log upload sends besides the files.
 */
package com.kwai.logger.upload;

public class UploadRequestParams {
  public String mAppId;
  public String mUid;
  public String mFileFolder;
  public String mSid;
  public String mToken;
  public String mDid;
  public String mSys;
  public String mDeviceMod;
  public String mAppVersion;
  public String mExtraInfo;
}
