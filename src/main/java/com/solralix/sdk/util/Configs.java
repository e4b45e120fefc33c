package com.solralix.sdk.util;

/**
 * MoneyTree's settings: the package name it reports to its server (login, update check) and the
 * web host of its pages, which the init answer may move (InitRequest, "webHost").
 */
public class Configs {

	public static String PACKAGE_NAME = "X999";

	public static String BASE_WEB_URL = "http://www.shopapp.example/";
}
