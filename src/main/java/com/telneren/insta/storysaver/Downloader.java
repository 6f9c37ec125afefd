/*
 * Hands one URL to the system download service, which saves it under a given folder and file name,
 * and shows a short toast saying whether the request was queued.
 */
package com.telneren.insta.storysaver;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;

import java.io.File;

public class Downloader {
    AppCompatActivity activity;
    Context context;
    private InterstitialAd fbinterstitialAd;

    /**
     * download needs a non-null context, both to get the download service and to show toasts.
     */
    public Downloader(Context context) {
        this.context = context;
    }


    public Downloader() {

    }


    public void download(String url, String destinationpath, String fileName) {

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        try {

            DownloadManager.Request req = new DownloadManager.Request(
                    Uri.parse(url));
            req.setVisibleInDownloadsUi(true);
            req.setTitle(fileName);
            req.setDescription("Downloading file...");

            req.setTitle(fileName);
            req.setVisibleInDownloadsUi(true);
            req.allowScanningByMediaScanner();
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The target path joins folder and name with the platform separator, e.g. "/x" and
            // "a.jpg" give /x/a.jpg.
            req.setDestinationUri(Uri.fromFile(new File(destinationpath + File.separator + fileName)));

            // enqueue returns an id for the queued download, and an id of zero is taken as
            // failure; the success toast means the request was queued, not that the file has
            // finished downloading.
            if (downloadManager != null && downloadManager.enqueue(req) == 0) {

               Toast.makeText(context,"file couldn't be downloaded",Toast.LENGTH_SHORT).show();
            }
            else {

                Toast.makeText(context,"file downloaded successfully",Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
           e.printStackTrace();
           Toast.makeText(context,"file couldn't be downloaded",Toast.LENGTH_SHORT).show();
        }
    }
}
