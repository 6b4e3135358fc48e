package com.ixvano.android.dpointsdk.logic;

import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.api.BaseLauncher;
import com.ixvano.android.dpointsdk.api.DialLauncher;
import com.ixvano.android.dpointsdk.api.MailLauncher;
import com.ixvano.android.dpointsdk.api.PdfLauncher;

/**
 * Handlers instantiate factory classes that depend on the type of link.
 */
public class LinkHandlerFactory {

    /**
     * Create a launcher instance based on the link type.
     * If unsupported, return null.
     *
     * @param source A fragment instance that depends on the launcher object.
     * @param link Any type of link
     */
    public BaseLauncher createHandler(Fragment source, String link) {

        // Phone number (tel:)
        if (link.startsWith("tel:")) {
            // Prefix checks are case-sensitive, so a link starting with "TEL:" or "MAILTO:" is not
            // matched here.
            return new DialLauncher(link, source);
        }

        // Mail address (mailto:)
        if (link.startsWith("mailto:")) {
            return new MailLauncher(link, source);
        }

        // getFileExtensionFromUrl can return an empty string when no extension is found, which
        // fails the contains check and gives null.
        String suffix = MimeTypeMap.getFileExtensionFromUrl(link);
        // PDF file
        if (suffix != null && suffix.contains("pdf")) {
            // Matches any extension containing "pdf", not only an exact "pdf".
            return new PdfLauncher(link, source);
        }

        // Callers must handle null for links of any other type.
        return null;
    }
}
