// Stand-in for the base library's GlobalConfig: the superclass of the app's AppConfig; the app reads none of its members.
package com.apparelweb.libv2;

public class GlobalConfig {
}
