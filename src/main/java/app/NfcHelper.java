/*
 * Writes a link as one text/plain NDEF record to an NFC tag. startWriteMode checks for an enabled
 * adapter on KitKat or later, stores the link in the shared tagData, shows a dialog that cannot be
 * cancelled by back or outside taps, and turns on reader mode. writeTag receives each tag that
 * reader mode finds. It writes to an NDEF tag or formats an NDEF-formatable one. On the UI thread
 * it then either clears tagData, dismisses the dialog and stops reader mode, or shows an error
 * toast.
 */
package app;

import android.app.Activity;
import android.app.AlertDialog;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.nio.charset.Charset;

import jaldanor.studyTime.R;

/**
 * Writes an action link ("example.workedTime/action/<ActionType>…") as a text/plain NDEF record
 * to the next NFC tag held to the phone while the write dialog shows.
 */
public class NfcHelper {
    private static final String TAG = "NfcHelper";

    /** The link waiting for a tag; empty when nothing is to be written. */
    static String tagData = "";
    /** The write dialog while it shows. */
    static AlertDialog dialog;

    public static void startWriteMode(String link, final Activity activity) {
        final NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        // enableReaderMode needs API 19, and this check comes before any state changes, so a
        // refusal leaves tagData and dialog as they were.
        if (adapter == null || !adapter.isEnabled() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Toast.makeText(activity, R.string.error, Toast.LENGTH_LONG).show();
            return;
        }
        // The link is stored before reader mode starts so the first tag found already sees it.
        tagData = link;
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.write_nfc_action)
                .setMessage(link)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new DismissDialogListener())
                .show();
        adapter.enableReaderMode(activity, tag -> writeTag(activity, adapter, tag),
                NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
                        | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V, null);
    }

    /** Runs on the NFC thread; a failed write keeps the dialog open for another tag. */
    private static void writeTag(final Activity activity, final NfcAdapter adapter, Tag tag) {
        // The link is read once, so the comparison on the UI thread can tell whether a newer
        // startWriteMode replaced it during the write.
        final String link = tagData;
        if (link == null || link.length() == 0) {
            return;
        }
        NdefMessage message = new NdefMessage(new NdefRecord[]{
                NdefRecord.createMime("text/plain", link.getBytes(Charset.forName("UTF-8")))});
        boolean written = false;
        try {
            // Ndef.get gives null for a tag that is not NDEF-formatted, which sends it to the
            // formatting branch.
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                ndef.connect();
                try {
                    ndef.writeNdefMessage(message);
                    written = true;
                } finally {
                    // Closing in finally releases the tag connection even when the write throws;
                    // the exception still reaches the catch below.
                    ndef.close();
                }
            } else {
                NdefFormatable formatable = NdefFormatable.get(tag);
                if (formatable != null) {
                    formatable.connect();
                    try {
                        formatable.format(message);
                        written = true;
                    } finally {
                        formatable.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a lost tag or I/O error, is only logged and leaves written
            // false.
            Log.e(TAG, "writeTag() " + e);
        }
        final boolean done = written;
        activity.runOnUiThread(() -> {
            // A successful write of a link that has since been replaced keeps the dialog and
            // reader mode running for the new link, with no toast.
            if (done && link.equals(tagData)) {
                tagData = "";
                dialog.dismiss();
                adapter.disableReaderMode(activity);
            } else if (!done) {
                Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
