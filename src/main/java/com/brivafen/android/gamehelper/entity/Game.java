/*
 * Serializable record of a recommended game: its listing data, where its package is downloaded
 * from and saved to, and the state and progress of that download. Equality and hashing rest on
 * downUrl alone. Two Game objects with the same url are therefore the same key in sets and maps,
 * even when their name, state or progress differ.
 */
package com.brivafen.android.gamehelper.entity;

import java.io.Serializable;

/**
 * A recommended game and its download. Travels in the download broadcast ("dm"); two games are
 * equal when their download url is.
 */
public class Game implements Serializable {
	private int id;
	private String icon;
	private String name;
	private String description;
	private String type;
	private String downUrl;
	private String capacity;
	private String path;
	private int state;
	private int progress;
	private String version;
	private int versionCode;
	private String appPackage;
	private int setupState;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public int getSetupState() {
		return setupState;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Game)) {
			return false;
		}
		// Reads the other object's field directly, and a null downUrl equals only another null
		// downUrl.
		String other = ((Game) o).downUrl;
		return downUrl == null ? other == null : downUrl.equals(other);
	}

	@Override
	public int hashCode() {
		// Kept in step with equals: equal urls give equal hashes, and a null url hashes to 0,
		// matching two nulls being equal.
		return downUrl == null ? 0 : downUrl.hashCode();
	}

}
