/*
 * Runs a started and bindable service that works through a database queue of comment videos, one
 * work at a time. Intents, the queue observer and the network callback all call next() on the main
 * thread. next() picks a work and runs upload() on an io thread. upload() compresses the video
 * into the cache, posts it with progress to the store, uploads the cover, posts the comment and
 * the video status, then stores the outcome. busy, again and netLost are only touched on the main
 * thread; stopped, cancelledId and call are written there and read by the io thread. Bound screens
 * get progress snapshots and network changes on the main thread.
 */
package com.jz.jxzteacher.upload

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.hw.videoprocessor.VideoProcessor
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.http.Http
import com.jz.jxzteacher.common.http.rx.CommonTransformer
import com.jz.jxzteacher.model.UpLoadResultBean
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.persistence.AppDatabase
import com.jz.jxzteacher.utils.FileUtils
import com.jz.jxzteacher.utils.NetWatchdogUtils
import com.jz.jxzteacher.utils.UpLoadPhotoUtil
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import timber.log.Timber

/**
 * Intent actions and the extra that carries the serialized work; the companion functions build
 * these intents.
 */
private const val ACTION_START_UPLOAD = "com.jz.jxzteacher.service.action.START_UPLOAD"
private const val ACTION_CANCEL_UPLOAD = "com.jz.jxzteacher.service.action.CANCEL_UPLOAD"
private const val EXTRA_UPLOAD_WORK_BEAN = "com.jz.jxzteacher.service.extra.workBean"
/**
 * Channel for the foreground progress notification; onCreate creates it on Android O and later.
 */
private const val CHANNEL_ID = "upload"
private const val CHANNEL_NAME = "upload_video"
/**
 * Suffix of the temporary compressed copy in the cache; for example, clip.mp4 becomes
 * clip_<nanoTime>_compress.mp4.
 */
private const val COMPRESS_SUFFIX = "_compress.mp4"
/**
 * Fixed id, so each startForeground call replaces the same progress notification.
 */
private const val NOTIFICATION_ID = 9528
/** The object store's form upload address; the system property jxz.upload.host replaces it. */
private const val DEFAULT_UPLOAD_HOST = "https://upload.qiniup.com/"

/**
 * Uploads comment videos one at a time from the Room queue (upload_status 1 waiting, 2 uploading,
 * 3 failed, 4 done, 0 cancelled): compress, upload to the object store, upload the cover, post the
 * comment and its video status.
 */
class UploadManagerService : Service() {

    companion object {
        /** Queues the work (status 1); a null work just (re)starts the queue. */
        fun startUpload(context: Context, work: WorkBean?) {
            // startService creates the service if needed and hands the intent to onStartCommand on
            // the main thread.
            context.startService(Intent(context, UploadManagerService::class.java)
                .setAction(ACTION_START_UPLOAD).putExtra(EXTRA_UPLOAD_WORK_BEAN, work))
        }

        /**
         * Stores status 0 for the work and, if it is the running one, also stops its request; a
         * null context does nothing.
         */
        fun cancelUpload(context: Context?, work: WorkBean) {
            context?.startService(Intent(context, UploadManagerService::class.java)
                .setAction(ACTION_CANCEL_UPLOAD).putExtra(EXTRA_UPLOAD_WORK_BEAN, work))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, UploadManagerService::class.java))
        }
    }

    /**
     * Handed to bound screens, which use it to set listeners and read currentUploadBean.
     */
    inner class MyBinder : Binder() {
        val service: UploadManagerService
            get() = this@UploadManagerService
    }

    /**
     * Called on the main thread with a copy of the running work after each status change or change
     * of whole percent.
     */
    interface OnUploadListener {
        fun onProgress(currentBean: WorkBean)
    }

    /**
     * Called on the main thread; isReconnect is true only when a loss was seen before this network
     * became available.
     */
    interface OnNetChangeListener {
        fun onReNetConnected(isReconnect: Boolean)
        fun onNetUnConnected()
    }

    /** The work being uploaded, null between works. */
    @Volatile
    var currentUploadBean: WorkBean? = null
        private set

    /**
     * Set by a bound screen and cleared in onUnbind; read only inside posts to the main thread.
     */
    private var progressListener: OnUploadListener? = null
    private var netListener: OnNetChangeListener? = null

    fun setUploadListener(listener: OnUploadListener?) {
        progressListener = listener
    }

    fun setNetChangeListener(listener: OnNetChangeListener?) {
        netListener = listener
    }

    /**
     * Lazy, so the database is first opened when onCreate subscribes to the queue.
     */
    private val workDao by lazy { AppDatabase.instance.workDao() }
    /**
     * Listener calls and network callback work are posted here, so they run on the same thread as
     * next().
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One client for every store upload; each request's Call is kept in call, so a cancel can stop
     * it.
     */
    private val client = OkHttpClient()
    private var queueWatch: Disposable? = null
    // busy: a work is being picked or uploaded; again: the queue changed meanwhile
    private var busy = false
    private var again = false
    /**
     * Set by onLost and passed to the listener at the next onAvailable.
     */
    private var netLost = false
    /**
     * The store request in flight; written on the io thread, cancelled from the main thread, and
     * cleared when upload ends.
     */
    @Volatile
    private var call: Call? = null
    /**
     * Id of the running work the user cancelled; checkCancelled and the catch block test it, and
     * finally resets it.
     */
    @Volatile
    private var cancelledId: String? = null
    /**
     * Set once in onDestroy; after that next() does nothing and progress() posts nothing.
     */
    @Volatile
    private var stopped = false

    /**
     * Registered in onCreate for networks with internet capability; callbacks arrive off the main
     * thread, so both bodies post to mainHandler.
     */
    private val netCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            mainHandler.post {
                // Passing netLost before clearing it lets the listener tell a reconnect (true)
                // from the callback that follows registration (false).
                netListener?.onReNetConnected(netLost)
                netLost = false
                // A regained network resumes the queue, since next() returns early while there is
                // no network.
                next()
            }
        }

        override fun onLost(network: Network) {
            mainHandler.post {
                netLost = true
                netListener?.onNetUnConnected()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Channels exist only from Android O on; IMPORTANCE_LOW keeps the notification without
        // sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat.from(this).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW))
        }
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), netCallback)
        // A new work or "retry all" changes the queue, which goes on with it
        queueWatch = workDao.getUploadWorks().observeOn(AndroidSchedulers.mainThread())
            .subscribe({ next() }, { Timber.e(it) })
    }

    /**
     * Cancelling a work that is not running only changes its stored status; next() never picks it
     * again because it takes only statuses 2 and 1.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing extra, or one that is not a WorkBean, gives null.
        val work = intent?.getSerializableExtra(EXTRA_UPLOAD_WORK_BEAN) as? WorkBean
        when (intent?.action) {
            ACTION_START_UPLOAD -> if (work == null) {
                next()
            } else {
                work.upload_status = 1
                work.create_time_stamp = System.currentTimeMillis()
                // One thread stores them, so the queue keeps the hand-over order
                workDao.insertSingleWork(work).subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({ next() }, { Timber.e(it) })
            }
            ACTION_CANCEL_UPLOAD -> if (work != null) {
                // Only the running work has a request to stop; its catch block sees cancelledId
                // and also stores status 0.
                if (currentUploadBean?.id == work.id) {
                    cancelledId = work.id
                    call?.cancel()
                }
                workDao.updateUploadStatus(work.id, 0).subscribeOn(Schedulers.io())
                    .subscribe({}, { Timber.e(it) })
            }
        }
        // If the system kills the service it is not recreated; the stored queue is picked up at
        // the next startUpload.
        return START_NOT_STICKY
    }

    /**
     * Each bind gets a new binder, and every binder returns this same service.
     */
    override fun onBind(intent: Intent?): IBinder = MyBinder()

    override fun onUnbind(intent: Intent?): Boolean {
        // The listeners belong to the screen that bound, which is gone now
        progressListener = null
        netListener = null
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        // A work cut off here keeps status 2 and is taken up first at the next start
        stopped = true
        // Cancelling the call makes the upload thread fail at once; because stopped is already
        // true, its catch block returns without touching the stored status.
        call?.cancel()
        queueWatch?.dispose()
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(netCallback)
        stopForeground(true)
        super.onDestroy()
    }

    /** Takes the next work (an interrupted one first, then a waiting one) unless one is running. */
    private fun next() {
        // Only one upload runs at a time: a call while busy is recorded in again and replayed when
        // the current pass ends.
        if (busy) {
            again = true
            return
        }
        if (stopped) return
        // With no network nothing is picked; onAvailable calls next() again.
        if (!NetWatchdogUtils.hasNet(this)) {
            stopForeground(true)
            return
        }
        busy = true
        again = false
        Single.fromCallable {
            // upload() runs inside this callable, so the whole upload blocks this io thread and
            // the result arrives only when it has ended.
            val works = workDao.getUploadWorks().blockingFirst()
            val work = works.firstOrNull { it.upload_status == 2 } ?: works.firstOrNull { it.upload_status == 1 }
            work?.let { upload(it) }
            work != null
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ found ->
            busy = false
            // After a work, the queue is checked again. Example: for queue [A(1), B(1)], pass 1
            // uploads A, pass 2 uploads B, and pass 3 finds nothing and removes the notification.
            if (found || again) next() else stopForeground(true)
        }, {
            // On an error, busy is reset, but nothing runs until the next trigger.
            busy = false
            Timber.e(it)
        })
    }

    /**
     * Blocks through every step on the io thread. Any exception ends in the catch block, which
     * stores status 3 with an error type, status 0 for a cancel, or nothing if the service
     * stopped.
     */
    private fun upload(work: WorkBean) {
        currentUploadBean = work
        // A run of its own: a stopped run still finishing must not delete the next run's copy
        val compressed = File(cacheDir, File(work.uploadVideoPath).nameWithoutExtension + "_" + System.nanoTime() + COMPRESS_SUFFIX)
        try {
            // Status 2 is stored before any work starts, so a kill from here on leaves the work to
            // be resumed first.
            work.upload_status = 2
            work.compressing = 1
            work.currentProgress = 0
            work.totalProgress = 100
            workDao.updateUploadStatus(work.id, 2).blockingAwait()
            progress(work)
            // UploadException codes are the error types the list shows: 2 for a missing file, 1
            // for failed compression.
            if (!File(work.uploadVideoPath).exists()) throw UploadException(2)
            try {
                // Compression cannot be interrupted; a cancel that arrives during it is caught by
                // checkCancelled before the request starts.
                VideoProcessor.processor(this).input(work.uploadVideoPath).output(compressed.path).process()
            } catch (e: Exception) {
                throw UploadException(1)
            }
            work.compressing = 0
            progress(work)
            if (work.errorType == 3) {
                // Retried after the store refused the token: ask for a new one, as confirm does
                val token = Http.httpBaseService.getUploadToken(hashMapOf<String, Any>("bucket" to "video",
                    "key" to FileUtils.getFileNameWithSuffix(work.uploadVideoPath)))
                    .compose(CommonTransformer.getInstance<WorkBean>()).blockingFirst()
                work.token = token.token
                work.key = token.key
                work.domain = token.domain
            }
            // Throws UploadException(3) on 401 or 403, so the next attempt fetches a new token in
            // the branch above.
            uploadToStore(work, compressed)
            work.videoUrl = work.domain + work.key
            checkCancelled(work)
            // Without a cover file, coverUrl keeps its current value.
            if (File(work.coverPath).exists()) {
                work.coverUrl = Http.httpBaseService.uploadFiles(UpLoadPhotoUtil.fileToMultipartBodyPart(File(work.coverPath)))
                    .compose(CommonTransformer.getInstance<UpLoadResultBean>()).blockingFirst().file_path
            }
            checkCancelled(work)
            // The comment carries the video address and cover. If this call or the status post
            // fails, the work is stored as failed even though the video is already in the store.
            Http.httpMainService.workComment(hashMapOf<String, Any>(
                "works_id" to work.id,
                "content" to work.videoUrl,
                "cover" to work.coverUrl,
                "flower_num" to work.flower_num,
                "is_up_wall" to work.submit_up_wall
            )).compose(CommonTransformer.getInstance()).blockingFirst()
            Http.httpMainService.submitUploadStatus(hashMapOf<String, Any>("works_id" to work.id, "status" to 1))
                .compose(CommonTransformer.getInstance()).blockingFirst()
            work.upload_status = 4
            work.currentProgress = work.totalProgress
            // The list shows the size of the original video, not of the compressed copy.
            work.uploadTotalSize = FileUtils.formatSize(File(work.uploadVideoPath).length())
            workDao.updateWorkBean(work).blockingAwait()
        } catch (e: Exception) {
            Timber.e(e)
            // While stopped, the stored status stays 2; finally still runs and deletes the copy.
            if (stopped) return
            if (cancelledId == work.id) {
                workDao.updateUploadStatus(work.id, 0).blockingAwait()
            } else {
                work.upload_status = 3
                work.errorType = errorTypeOf(e)
                workDao.updateWorkBean(work).blockingAwait()
            }
        } finally {
            // Runs on every path, including when compression failed before the copy was written.
            compressed.delete()
            call = null
            // Resetting here limits a cancel to the run it was given for.
            cancelledId = null
            currentUploadBean = null
        }
    }

    /** Form upload of token, key and file to the object store, with progress. */
    private fun uploadToStore(work: WorkBean, file: File) {
        // Runs inside OkHttp's write on this io thread. Progress is reported only when the whole
        // percent changes, so there are at most 101 updates. Example: 2,500,000 of 10,000,000
        // bytes gives 25; a total of 0 or -1 gives 0.
        val fileBody = ProgressRequestBody(file.asRequestBody("video/mp4".toMediaType())) { sent, total ->
            val percent = if (total > 0) (sent * 100 / total).toInt() else 0
            if (percent != work.currentProgress) {
                work.currentProgress = percent
                progress(work)
            }
        }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("token", work.token)
            .addFormDataPart("key", work.key)
            .addFormDataPart("file", file.name, fileBody)
            .build()
        val request = Request.Builder().url(System.getProperty("jxz.upload.host") ?: DEFAULT_UPLOAD_HOST).post(body).build()
        val call = client.newCall(request)
        // Stored before the check: a cancel from here on stops the request, and an earlier one is
        // caught by checkCancelled.
        this.call = call
        checkCancelled(work)
        // Synchronous on this thread; a cancel surfaces as an IOException. Any non-2xx answer
        // becomes type 3 for 401 or 403, and type 4 otherwise.
        call.execute().use { response ->
            if (!response.isSuccessful) throw UploadException(if (response.code == 401 || response.code == 403) 3 else 4)
        }
    }

    private fun checkCancelled(work: WorkBean) {
        // -1 never reaches errorTypeOf: the catch block handles stopped and cancelledId first, by
        // returning or by storing status 0.
        if (stopped || cancelledId == work.id) throw UploadException(-1)
    }

    /** errorType as the upload list shows it: 0 network, 1 compress, 2 file missing, 3 token, 4 server. */
    private fun errorTypeOf(e: Exception): Int = when {
        e is UploadException -> e.errorType
        // An IOException, directly or as the cause, or having no network right now counts as a
        // network failure; anything else is 4.
        e is IOException || e.cause is IOException || !NetWatchdogUtils.hasNet(this) -> 0
        else -> 4
    }

    /**
     * Called from the io thread. The listener gets a copy, not the work the io thread keeps
     * changing. Each call to startForeground updates the one notification; its bar is
     * indeterminate while compressing.
     */
    private fun progress(work: WorkBean) {
        if (stopped) return
        val bean = work.copy()
        mainHandler.post { progressListener?.onProgress(bean) }
        startForeground(NOTIFICATION_ID, NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setContentTitle(if (bean.compressing == 1) "正在压缩点评视频" else "正在上传点评视频")
            .setContentText(bean.nickname)
            .setProgress(bean.totalProgress, bean.currentProgress, bean.compressing == 1)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .build())
    }

    /**
     * errorType holds the list's error code, or -1 for a cancelled or stopped run.
     */
    private class UploadException(val errorType: Int) : Exception()

    /** Reports the bytes written of the wrapped body. */
    private class ProgressRequestBody(
        private val body: RequestBody,
        private val onWrite: (sent: Long, total: Long) -> Unit
    ) : RequestBody() {
        /**
         * Type and length come from the wrapped body, so the total passed to onWrite is the file's
         * length.
         */
        override fun contentType() = body.contentType()

        override fun contentLength() = body.contentLength()

        override fun writeTo(sink: BufferedSink) {
            var sent = 0L
            // Counts bytes as they reach the real sink; buffer() batches the body's writes, so
            // onWrite fires once per chunk the buffer emits.
            val counting = object : ForwardingSink(sink) {
                override fun write(source: Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    sent += byteCount
                    onWrite(sent, contentLength())
                }
            }.buffer()
            body.writeTo(counting)
            // The flush pushes the last buffered bytes through the counting sink, so sent reaches
            // the total.
            counting.flush()
        }
    }
}
