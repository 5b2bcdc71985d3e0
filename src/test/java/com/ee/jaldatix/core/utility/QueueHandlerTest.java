/*
 * Sends editions through Magazine.startDownloadingMagazineContent into the shared QueueHandler. It
 * checks that the queue takes five editions, refuses a sixth and refuses a repeat, and that
 * editions leave it first in, first out with their url, title and location kept.
 */
package com.ee.jaldatix.core.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QueueHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A bare edition with only an id and a title; the queue status is returned as it is.
     */
    private QueueHandler.AddQueueStatus download(long id) {
        MagazineDetailDto edition = new MagazineDetailDto();
        edition.id = id;
        edition.title = "Editie " + id;
        return Magazine.startDownloadingMagazineContent(context, edition, "/magazines/");
    }

    @Test
    public void theQueueTakesFiveEditionsAndEachOnlyOnce() {
        for (long id = 101; id <= 105; id++) {
            assertEquals(QueueHandler.AddQueueStatus.success, download(id));
        }
        // The queue already holds five here, yet a repeat id gives alreadyInQueue rather than
        // queueOverFlow.
        assertEquals(QueueHandler.AddQueueStatus.alreadyInQueue, download(103));
        // A sixth distinct id passes the repeat check and hits the limit of five.
        assertEquals(QueueHandler.AddQueueStatus.queueOverFlow, download(106));
        assertEquals(5, QueueHandler.shared.getQueueCount());
    }

    @Test
    public void theQueueIsReadBackFromDiskInTheOrderItWasWritten() {
        download(102);
        download(101);

        // Removes the head, which is 102 because it went in first.
        QueueSystem first = QueueHandler.shared.removeFromQueue();

        assertEquals(CoreApiConstants.getMagazineContentUrl(102), first.downloadUrl);
        assertEquals("Editie 102", first.magazineDetailDto.title);
        assertEquals("/magazines/", first.downloadLocation);
        // getFromQueue reads the head without removing it, so the count stays at one.
        assertEquals(101, QueueHandler.shared.getFromQueue().magazineDetailDto.id);
        assertEquals(1, QueueHandler.shared.getQueueCount());
    }
}
