// Stand-in for the base library's NewIconShowable: an item that NewStatusManager can mark as new.
package com.apparelweb.libv2.model;

import java.util.Date;

public interface NewIconShowable {

    String getId();

    Date getUpdatedAtInDate();

    Date getPublicAtInDate();
}
