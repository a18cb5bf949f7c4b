/*
 * Uploads image files to the server as multipart parts named "myfile", either one file with its
 * result sent to OnUploadListener or a list with one combined result sent to OnUploadListListener.
 * A shared instance from newInstance holds both listeners and the Disposable of the latest upload.
 * Callers set the matching listener first, because each upLoadFile returns null without it. List
 * uploads check every file against MAX_SISE through FileSizeUtil before any request is built.
 */
package com.jz.jxzteacher.utils;

import com.jz.jxzteacher.common.http.Http;
import com.jz.jxzteacher.common.http.exception.ApiException;
import com.jz.jxzteacher.common.http.rx.CommonSubscriber;
import com.jz.jxzteacher.common.http.rx.RxFileAsyncTransformer;
import com.jz.jxzteacher.model.UpLoadResultBean;
import com.zjw.des.utils.FileSizeUtil;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UpLoadPhotoUtil {
    /**
     * 文件尺寸上限
     */
    private static final int MAX_SISE = 2048;

    private static String mHintValue = "文件尺寸不超过2M";

    private static UpLoadPhotoUtil upLoadPhotoUtil;

    /**
     * Lazily creates one shared instance without synchronisation; listeners set on it stay in
     * place for every later caller until replaced.
     */
    public static UpLoadPhotoUtil newInstance() {
        if(upLoadPhotoUtil==null){
            upLoadPhotoUtil= new UpLoadPhotoUtil();
        }
        return upLoadPhotoUtil;

    }

    /**
     * Holds only the latest subscription; each upload overwrites it, and the early-return paths
     * hand back whatever an earlier upload left, possibly null.
     */
    private Disposable disposable=null;
    private OnUploadListListener onUploadListListener=null;

    public UpLoadPhotoUtil setOnUploadListListener(OnUploadListListener onUploadListListener) {
        this.onUploadListListener = onUploadListListener;
        return this;
    }

    private OnUploadListener onUploadListener=null;
    public UpLoadPhotoUtil setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
        return this;
    }

    public Disposable upLoadFile(List<String> filePathList) {
        if (onUploadListListener==null){
            return null;
        }
        // An empty list returns null with no callback.
        if (filePathList.size() <= 0) {
            return null;
        }
        // If any file is over the limit, uploadFailure is called once and nothing is sent.
        if (!upLoadFileCheck(filePathList)) {
            return disposable;
        }
        List<File> fileList= new ArrayList<>();
        for (String path: filePathList){
            fileList.add(new File(path));
        }
        uploadParallel(fileList);
        return disposable;
    }

    public Disposable upLoadFile(String path) {
        if (onUploadListener==null){
            return null;
        }
        if (path.equals("")) {
            return null;
        }
        double size= FileSizeUtil.getFileOrFilesSize(path, 2);
        // Too large a file is reported to the single-file listener and no request is made.
        if (size > MAX_SISE) {
           onUploadListener.uploadFailure(mHintValue);
            return disposable;
        }
        upLoadFileCheck(path);
        File file = new File(path);
         upload(file);
        return disposable;

    }

    private boolean upLoadFileCheck(List<String> filePathList) {
        for (String path : filePathList) {
            double size = FileSizeUtil.getFileOrFilesSize(path, 2);
            if (size > MAX_SISE) {
                onUploadListListener.uploadFailure(mHintValue);
                return false;
            }
        }
        return true;
    }

    private void upLoadFileCheck(String path) {
        List<String> filePathList= new ArrayList<>();
        filePathList.add(path);
        upLoadFileCheck(filePathList);
    }

    public static  MultipartBody.Part fileToMultipartBodyPart(File file){
        // The MIME subtype is the text after the last dot, e.g. "a.png" gives "image/png"; a name
        // with no dot puts the whole name after "image/".
        RequestBody requestBody = RequestBody.create(file, MediaType.parse("image/"+file.getName().substring(file.getName().lastIndexOf(".")+1)));
        return MultipartBody.Part.createFormData("myfile",file.getName() , requestBody );
    }


    /**
     * 过程中出现异常，都会停止
     * @param files
     */
    private  void uploadParallel(List<File> files) {
        List<UpLoadResultBean> results = new ArrayList<>();
        List<Flowable<UpLoadResultBean>> allPublishers = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            // One request per file is built first; concatEager then subscribes to all of them at
            // once but emits results in list order.
            Flowable<UpLoadResultBean> publisher = Http.INSTANCE.getHttpBaseService().uploadFiles(fileToMultipartBodyPart(file))
                    .compose(new RxFileAsyncTransformer<>());
            allPublishers.add(publisher);
        }

        disposable=Flowable.concatEager(allPublishers).subscribeWith(new CommonSubscriber<UpLoadResultBean>() {
            @Override
            protected void onSuccess(UpLoadResultBean bean) {
                // Results are collected until their count equals the file count, and only then
                // does the list listener hear of success.
                results.add(bean);
                // 全部上传完成后回调
                if(results.size()==files.size()){
                    onUploadListListener.uploadSuccess(results);
                }
            }
            @Override
            protected void onError(ApiException e) {
                // An error ends the combined stream, so results gathered so far are dropped and
                // uploadSuccess is never called.
                onUploadListListener.uploadFailure(e.msg);
            }
        });
    }
    private void upload( File file) {
        // A single request whose subscription replaces disposable; each outcome goes to
        // onUploadListener.
        disposable=Http.INSTANCE.getHttpBaseService().uploadFiles(fileToMultipartBodyPart(file))
                .compose(new RxFileAsyncTransformer<>())
                .subscribeWith(new CommonSubscriber<UpLoadResultBean>() {
            @Override
            protected void onSuccess(UpLoadResultBean bean) {
                onUploadListener.uploadSuccess(bean);
            }
            @Override
            protected void onError(ApiException e) {
                onUploadListener.uploadFailure(e.msg);
            }
        });
    }

    public interface OnUploadListener{
        void uploadSuccess(UpLoadResultBean data);
        void uploadFailure(String msg);
    }

    public interface OnUploadListListener{
        void uploadSuccess(List<UpLoadResultBean> data);
        void uploadFailure(String msg);

    }
}
