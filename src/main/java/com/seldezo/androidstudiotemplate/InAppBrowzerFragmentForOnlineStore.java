package com.seldezo.androidstudiotemplate;

/**
 * Browser for the online store: the URL comes from the "url" argument, logged as the app browser.
 */
public class InAppBrowzerFragmentForOnlineStore extends InAppBrowzerFragment {
}
