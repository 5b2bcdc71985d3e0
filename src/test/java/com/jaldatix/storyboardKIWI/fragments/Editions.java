package com.jaldatix.storyboardKIWI.fragments;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import host.Launch;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import kiosk.KioskServer;

/**
 * The steps through KIWI's hub that the job tests of editions share, taken as a user takes them. The kiosk lists
 * a store's editions newest first: kiwidemo 103, 102, 101; kiwitravel 105, 104.
 */
public final class Editions {

    /**
     * Holds only static steps and is never instantiated.
     */
    private Editions() {
    }

    /** Taps the store's cell on Home (the detail of its newest edition), then the edition at this position in its list. */
    public static MagazineDetailFragmentKIWI open(CoreKIWIActivity hub, int store, int position) {
        LinearLayout stores = hub.findViewById(R.id.ll_all_magazine);
        // The store index is the cell's position among the children of the Home store list.
        stores.getChildAt(store).findViewById(R.id.relativeLayout_item).performClick();
        Launch.settle(10000);
        MagazineDetailFragmentKIWI detail = (MagazineDetailFragmentKIWI) hub.getSupportFragmentManager().findFragmentByTag("MDetail");
        // Position 0 is the newest edition, which the store's cell already opens, so a second tap
        // happens only for older editions.
        if (position > 0) {
            LinearLayout list = detail.getView().findViewById(R.id.hlv_ll);
            list.getChildAt(position).findViewById(R.id.list_item_hlv).performClick();
            Launch.settle(10000);
        }
        return detail;
    }

    public static String button(MagazineDetailFragmentKIWI detail) {
        return ((TextView) detail.getView().findViewById(R.id.btn_download)).getText().toString();
    }

    /** Taps Download (or Update) and waits until the button says Read; the hub's DownloadService must be running. */
    public static boolean download(MagazineDetailFragmentKIWI detail) {
        detail.getView().findViewById(R.id.btn_download).performClick();
        // Returns false if the button still does not say Read after 30 seconds. The settle
        // afterwards lets the work that follows a finished download run before callers look.
        boolean read = Launch.until(30000, () -> detail.getString(R.string.read).equals(button(detail)));
        Launch.settle(3000);
        return read;
    }

    /** Logs the kiosk's reader in with the login dialog of the More panel. */
    public static void logIn(CoreKIWIActivity hub) {
        // The flag is set only for the time the login takes, so the More panel shows Login here.
        // The finally resets it even when a step throws, so later tests never see it set.
        KIWIConstants.loginShow = true;
        try {
            CoreKIWIActivity.ll_meer.performClick();
            hub.findViewById(R.id.ll_login).performClick();
            Launch.settle(3000);
            DialogFragment dialog = (DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("login_dialog");
            ((EditText) dialog.getView().findViewById(R.id.login_email)).setText("lezer@kiwi.example");
            ((EditText) dialog.getView().findViewById(R.id.login_password)).setText("kiwi-lezer-1");
            dialog.getView().findViewById(R.id.login_button).performClick();
            Launch.settle(5000);
        } finally {
            KIWIConstants.loginShow = false;
        }
    }

    /** Logs the device out at the kiosk, whose memory of logins outlives a test. */
    public static void logOut(Context context) {
        // Logs out the store of the core setup at the kiosk; its response is not read.
        InternetUtility.getServerResponse(CoreApiConstants.getlogoutUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), context));
    }

    /** What a finished download leaves: the edition's folder with index, pdf and version; the edition listed as downloaded. */
    public static void leaveDownloaded(Context context, MagazineDetailDto edition) throws IOException {
        Path kiosk = KioskServer.dataFolder().resolve("content/Magazines/" + edition.id);
        // createDirectories accepts a folder that already exists, but Files.copy fails on a target
        // that exists, so this expects an edition not yet on the device.
        Path folder = Files.createDirectories(Paths.get(CoreConstant.getMagazineFolder(edition.id)));
        Files.copy(kiosk.resolve("index.xml"), folder.resolve("index.xml"));
        Files.copy(kiosk.resolve("Resources/" + edition.id + ".pdf"), folder.resolve(edition.id + ".pdf"));
        Files.write(folder.resolve("version.txt"), String.valueOf(edition.version).getBytes(StandardCharsets.UTF_8));
        // Keyed by the edition's id as a string, for example "103".
        HashMap<String, MagazineDetailDto> downloaded = new HashMap<>();
        downloaded.put(String.valueOf(edition.id), edition);
        FileUtility.addDownloadedMagazine(context, downloaded);
    }
}
