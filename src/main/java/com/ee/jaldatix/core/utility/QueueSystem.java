/*
 * Serializable record of one queued magazine download, holding its URL, target location, magazine
 * details and whether it counts as a queue entry; QueueHandler writes lists of it to disk, which
 * needs Serializable, and the SerializedName keys fix the Gson field names.
 */
package com.ee.jaldatix.core.utility;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QueueSystem implements Serializable {

    @SerializedName("downloadUrl")              public String downloadUrl;
    @SerializedName("magazineDetailDto")        public MagazineDetailDto magazineDetailDto;
    @SerializedName("downloadLocation")         public String downloadLocation;

    @SerializedName("isQueueType")              public boolean isQueueType;

    public QueueSystem(String downloadUrl, MagazineDetailDto magazineDetailDto, String downloadLocation) {
        this.downloadLocation = downloadLocation;
        this.downloadUrl = downloadUrl;
        this.magazineDetailDto = magazineDetailDto;
        isQueueType = true;
    }

    /**
     * Copies the fields into a new entry marked as queued; magazineDetailDto is shared rather than
     * cloned, so changes to it show in both.
     */
    public QueueSystem(QueueSystem queueSystem) {
        this.downloadLocation = queueSystem.downloadLocation;
        this.downloadUrl = queueSystem.downloadUrl;
        this.magazineDetailDto = queueSystem.magazineDetailDto;
        isQueueType = true;
    }


    /**
     * As above, but isQueueType comes from the argument instead of being forced to true.
     */
    public QueueSystem(QueueSystem queueSystem, boolean isQueue) {
        this.downloadLocation = queueSystem.downloadLocation;
        this.downloadUrl = queueSystem.downloadUrl;
        this.magazineDetailDto = queueSystem.magazineDetailDto;
        this.isQueueType = isQueue;
    }

    void setIsQueueType(boolean isQueueType) {
        this.isQueueType = isQueueType;
    }
}
