// Stand-in for the base library's OAuthResponseModel: the response of the register and profile-update POSTs.
package com.apparelweb.libv2.model;

public class OAuthResponseModel extends BaseCacheModel {
}
