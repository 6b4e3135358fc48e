// Stand-in for the base library's EFBaseInitActivity: the base of the first-run setup screen.
package com.apparelweb.libv2.activity;

public abstract class EFBaseInitActivity extends EFBaseActivity {
}
