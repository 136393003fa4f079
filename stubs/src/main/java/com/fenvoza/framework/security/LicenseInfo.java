package com.fenvoza.framework.security;

/**
 * Stand-in for the host's licence flags: they stay false, and nothing sets them.
 */
public class LicenseInfo {
	public static final boolean isFrontDeployLicense = false;
}
