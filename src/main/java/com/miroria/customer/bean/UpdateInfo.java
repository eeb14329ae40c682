/*
 * Holds app update data: update and force flags, version, size, download URL and note lines.
 */
package com.miroria.customer.bean;

import java.util.ArrayList;
import java.util.List;

public class UpdateInfo {

	public int isUpdate;
	public int isForceUpdate;
	public String appVersion;
	public String appSize;
	public String downloadUrl;
	public List<String> updateInfos = new ArrayList<String>();

}
