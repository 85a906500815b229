/*
 * Lombok's @Builder generates a builder that sets recipient and subject; send builds a mailto
 * intent from them and starts it through a chooser.
 */
package com.torlebex.f1rst.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import lombok.Builder;

/**
 * Opens the user's mail app with a new message to the recipient and the subject filled in; the
 * user writes and sends it there.
 */
@Builder
public final class MailSender {

    private final String recipient;
    private final String subject;

    public void send(Activity activity) {
        // ACTION_SENDTO with a mailto URI limits the possible handlers to apps that accept mail
        // addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", recipient, null));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {recipient});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The chooser also copes with a device that has no mail app.
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}
