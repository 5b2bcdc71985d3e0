/*
 * Keeps a download queue of at most five magazine entries on disk, plus an in-memory list of
 * failed downloads, behind one shared instance. Every queue operation reads the whole list from
 * disk through BaseFileUtility under one fixed key, changes it and writes it all back, so a
 * context must be set through setContext or addToQueue before the first read. Each write also
 * schedules queueFileWriteUpdated on the main thread about a second later, and download progress
 * is relayed through queueProgressUpdated. A successful or duplicate add clears any failed record
 * with the same magazine id.
 */
package com.ee.jaldatix.core.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

import java.io.IOException;
import java.util.ArrayList;

import nl.jaldatix.utility.BaseFileUtility;

public class QueueHandler {
    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    public static QueueHandler shared = new QueueHandler();

    private Context context;

    public enum AddQueueStatus {
        success,
        queueOverFlow,
        alreadyInQueue
    }

    public interface QueueCallbacks {
        void queueProgressUpdated(int progress);
        void queueFileWriteUpdated();
    }

    /**
     * May be null until setQueueCallbacks runs; both callback paths tolerate that.
     */
    QueueCallbacks callbacks;
    /**
     * Held only in memory, so it is empty again after a process restart; entries are kept unique
     * by magazine id.
     */
    public ArrayList<QueueSystem> failedDownloadsList = new ArrayList<>();

    private QueueHandler() {

    }

    public void setQueueCallbacks(QueueCallbacks qcallbacks) {
        callbacks = qcallbacks;
    }

    /**
     * Exceptions from the callback are swallowed, including the NullPointerException thrown when
     * no callbacks are set.
     */
    public void updateDownloadManagerPercentage(int percentage){
        try {
            callbacks.queueProgressUpdated(percentage);
        } catch (Exception e){

        }
    }

    /**
     * A magazine id already in the list is ignored, so repeated failures of one magazine keep the
     * first entry.
     */
    public void addToFailedDownloadList(QueueSystem magazineDetailDto){
        if(!checkIfFailedDoownloadListAlreadyContainsSystem(magazineDetailDto)){
            failedDownloadsList.add(magazineDetailDto);
        }

    }

    public boolean checkIfFailedDoownloadListAlreadyContainsSystem(QueueSystem magazineDetailDto){
        for(QueueSystem d: failedDownloadsList){
            if(d.magazineDetailDto.id == magazineDetailDto.magazineDetailDto.id){
                return true;
            }
        }
        return false;
    }

    public boolean checkIfFailedDoownloadListAlreadyContainsSystem(long magazineID){
        for(QueueSystem d: failedDownloadsList){
            if(d.magazineDetailDto.id == magazineID){
                Log.d("mytag","checkIfFailedDoownloadListAlreadyContainsSystem: "+magazineID);
                return true;
            }
        }
        return false;
    }

    public void removeFailedDoownloadListBasedOnId(long id){
        for(int i=0;i<failedDownloadsList.size();i++){
            if(failedDownloadsList.get(i).magazineDetailDto.id==id){
                failedDownloadsList.remove(i);
                break;
            }
        }
    }

    public QueueSystem removeFailedDoownloadListBasedOnId(long id, boolean fromStart){
        for(int i=0;i<failedDownloadsList.size();i++){
            if(failedDownloadsList.get(i).magazineDetailDto.id==id){
               return failedDownloadsList.remove(i);
            }
        }

        return null;
    }

    public void setContext(Context context){
        this.context = context;
    }

    /**
     * A write failure is only logged; the delayed notification below is scheduled either way.
     */
    private void saveDataToDisk(ArrayList<QueueSystem> data){
        try {
            BaseFileUtility.writeObject(context,"QueueHandler_Data_Base", data);
        } catch (IOException e) {
            e.printStackTrace();
        }


        try {
            final Handler handler = new Handler(Looper.getMainLooper());

            // The worker thread waits 1000 ms off the main thread, then posts to the main looper,
            // so listeners run on the UI thread about a second after the write.
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(1000);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                try {
                                    callbacks.queueFileWriteUpdated();
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
                }
            });
            thread.start();
        } catch (Exception e){

        }
    }

    /**
     * Returns null both when nothing has been saved yet and when reading or casting fails; callers
     * treat null as an empty queue.
     */
    private ArrayList<QueueSystem> getDataFromDisk(){
        ArrayList<QueueSystem> temp = null;
        try {
            temp = (ArrayList<QueueSystem>) BaseFileUtility.readObject(context,"QueueHandler_Data_Base");
        } catch (Exception e) {

        }
        return temp;
    }

    public ArrayList<QueueSystem> getQueueList(){
        return getDataFromDisk();
    }
    
    public ArrayList<QueueSystem> getFailedDownloadsList(){
        return failedDownloadsList;
    }

    /**
     * The context argument replaces the stored one. With no saved list, a one-entry list is
     * created; an id already queued returns alreadyInQueue; a list of 5 or more returns
     * queueOverFlow; otherwise the entry is appended. Each path except overflow drops a matching
     * failed record, e.g. adding failed magazine 42 to a queue of 3 saves 4 entries and removes 42
     * from the failed list.
     */
    public AddQueueStatus addToQueue(String downloadUrl,MagazineDetailDto magzineDetailDto, String downloadLocation, Context context){
        this.context = context;
        if(getDataFromDisk()==null ){
            Log.d("mytg","addToQueue: Success1 ");
            ArrayList<QueueSystem> array = new ArrayList<>();
            array.add(new QueueSystem(downloadUrl,magzineDetailDto,downloadLocation));
            saveDataToDisk(array);

            if(checkIfFailedDoownloadListAlreadyContainsSystem(magzineDetailDto.id)){
                removeFailedDoownloadListBasedOnId(magzineDetailDto.id);
            }

            return AddQueueStatus.success;
        } else {
            if (checkIfMagazineIDFoundInQueue(magzineDetailDto.id)) {
                Log.d("mytg", "addToQueue: alreadyInQueue ");

                if(checkIfFailedDoownloadListAlreadyContainsSystem(magzineDetailDto.id)){
                    removeFailedDoownloadListBasedOnId(magzineDetailDto.id);
                }

                return AddQueueStatus.alreadyInQueue;
            } else {
                // With 5 entries saved, a sixth distinct id is refused and nothing is written.
                if (getDataFromDisk().size() >= 5) {
                    Log.d("mytg", "addToQueue: queueOverFlow ");
                    return AddQueueStatus.queueOverFlow;
                } else {
                    Log.d("mytg", "addToQueue: success2 ");
                    ArrayList<QueueSystem> array = getDataFromDisk();
                    array.add(new QueueSystem(downloadUrl,magzineDetailDto,downloadLocation));
                    saveDataToDisk(array);
                    if(checkIfFailedDoownloadListAlreadyContainsSystem(magzineDetailDto.id)){
                        removeFailedDoownloadListBasedOnId(magzineDetailDto.id);
                    }
                    return AddQueueStatus.success;
                }
            }
        }
    }

    /**
     * Pops the head entry and rewrites the file; returns null when there is no file or the list is
     * empty.
     */
    public QueueSystem removeFromQueue(){

        ArrayList<QueueSystem> array = getDataFromDisk();
        if(array==null)return null;

        if(array.size()>=1){
            QueueSystem element = array.remove(0);
            saveDataToDisk(array);
            return element;
        } else {
            return null;
        }
    }

    /**
     * Peeks at the head without writing; each call reads the file again.
     */
    public QueueSystem getFromQueue(){

        ArrayList<QueueSystem> array = getDataFromDisk();
        if(array==null)return null;

        if(array.size()>=1){
            return array.get(0);

        } else {
            return null;
        }
    }

    /**
     * Returns 0 for a missing file as well as for an empty list.
     */
    public int getQueueCount(){

        ArrayList<QueueSystem> array = getDataFromDisk();
        if(array==null)return 0;

        if(array.size()>=1){
            return array.size();
        } else {
            return 0;
        }
    }

    public boolean checkIfMagazineIDFoundInQueue(long id){

        ArrayList<QueueSystem>array = getDataFromDisk();
        if(array==null)return false;

        for(QueueSystem s: array){
            if(id == s.magazineDetailDto.id){
                return true;
            }
        }

        return false;
    }

    private void removeFromQueueByIndex(int index){
        ArrayList<QueueSystem> array = getDataFromDisk();

        if(array.size()>=index){
            array.remove(index);
            saveDataToDisk(array);
        }
    }

    /**
     * Removes the first entry with this id but never the head: if the head matches, or the queue
     * is empty or unsaved, it returns false and leaves the file unchanged.
     */
    public boolean removeMagazineFoundInQueue(long id){

        ArrayList<QueueSystem>array = getDataFromDisk();
        if(array==null || array.isEmpty())return false;



        if(getFromQueue().magazineDetailDto.id == id)return false;


        for(int i=0;i<array.size();i++){
            if(id == array.get(i).magazineDetailDto.id){
                removeFromQueueByIndex(i);
                return true;
            }
        }

        return false;
    }

    private boolean checkIfMagazineAlreadyExists(){

        return true;
    }
}
