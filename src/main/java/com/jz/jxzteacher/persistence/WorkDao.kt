/*
 * Declares the Room queries over work_table that track local works through their upload_status
 * values. The Flowable queries re-emit whenever the table changes, while each Completable write
 * runs only once it is subscribed.
 */
package com.jz.jxzteacher.persistence

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jz.jxzteacher.model.WorkBean
import io.reactivex.Completable
import io.reactivex.Flowable

/**
 * retryUploadAll clears upload_continue only for statuses 5, 8 and 11, a subset of the six
 * statuses getUploadWorks selects, so those rows stay in the upload query; insertSingleWork with
 * REPLACE overwrites a row that shares the same primary key.
 */
@Dao
interface WorkDao {
    /**
     * 插入一个新的作品
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSingleWork(work : WorkBean): Completable

    /**
     * 更新WorkBean对象
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateWorkBean(bean : WorkBean) : Completable

    /**
     * 查询数据库中需要上传的作品
     */
    @Query("Select * from work_table where upload_status = 4 or upload_status = 5 or upload_status = 7 or upload_status = 8 or upload_status = 10 or upload_status = 11 order by create_time")
    fun getUploadWorks() : Flowable<List<WorkBean>>

    /**
     * 重试当前未上传完成的作品
     */
    @Query("update work_table set upload_continue = 0 where upload_status = 5 or upload_status = 8 or upload_status = 11")
    fun retryUploadAll() : Completable

    /**
     * 更新继续上传所需的值
     */
    @Query("update work_table set upload_continue = :uploadContinue where id = :workId")
    fun updateUploadContinue(workId: String, uploadContinue: Int): Completable

    /**
     * 更新上传状态
     */
    @Query("update work_table set upload_status = :uploadStatus where id = :workId")
    fun updateUploadStatus(workId: String, uploadStatus: Int): Completable

    /**
     * 查询所有的本地文件路径
     */
    @Query("select localVideoPath from work_table where videoType = 0")
    fun getUploadLocalPaths(): Flowable<List<String>>

    /**
     * 查询所有已保存作品（本地选取和录制的）
     */
    @Query("Select * from work_table order by create_time desc")
    fun getAllWorks(): Flowable<List<WorkBean>>

    /**
     * 删除所有作品
     */
    @Query("DELETE FROM work_table")
    fun deleteAll(): Completable

    /**
     * Removes every row whose upload_status is 6 and leaves rows with all other statuses in place.
     */
    @Query("delete from work_table where upload_status = 6")
    fun deleteAllSuccess(): Completable

    /**
     * 删除单个
     */
    @Query("delete from work_table where id = :workId")
    fun deleteWorkById(workId: String): Completable
}
