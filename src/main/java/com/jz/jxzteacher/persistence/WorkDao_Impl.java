/*
 * Stores WorkBean records in one SQLite table through Room and exposes each operation as an RxJava
 * Completable or Flowable. Every write is lazy: its SQL runs only when the Completable is
 * subscribed, inside a database transaction that commits only if the statement finishes without
 * throwing. Every read is a Flowable that Room runs once on subscription and again whenever a
 * committed change touches the WorkBean table, so each write made here pushes fresh lists to
 * subscribers of getAllWorks, getUploadWorks and getUploadLocalPaths. The constructor prepares all
 * statements against the single shared RoomDatabase, and each call acquires its statement, uses it
 * and hands it back.
 */
package com.jz.jxzteacher.persistence;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jz.jxzteacher.model.WorkBean;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements WorkDao over one RoomDatabase. Every field is final and set once in the constructor,
 * so the instance keeps no per-call state beyond these reusable statement holders.
 */
public final class WorkDao_Impl implements WorkDao {
  /**
   * Serves three roles: transactions for writes, cursors for reads, and the invalidation source
   * that tells the Flowables to re-query after a commit.
   */
  private final RoomDatabase db;

  /**
   * Writes a whole 32-column row with INSERT OR REPLACE; used only by insertSingleWork.
   */
  private final EntityInsertionAdapter<WorkBean> __insertionAdapterOfWorkBean;

  /**
   * Rewrites every column of the row whose id matches the bean's id; used only by updateWorkBean.
   */
  private final EntityDeletionOrUpdateAdapter<WorkBean> __updateAdapterOfWorkBean;

  /**
   * Each SharedSQLiteStatement wraps one fixed SQL string, compiled on first acquire and reused by
   * later calls that release it properly. This one sets upload_status for one id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadStatus;

  /**
   * Sets upload_continue for one id; same two-placeholder layout as the upload_status statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadContinue;

  /**
   * Removes at most the rows matching a single id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteWorkById;

  /**
   * Has no placeholders; it changes every qualifying row in a single statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfRetryUploadAll;

  /**
   * Has no WHERE clause, so it clears the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Removes only rows whose upload_status is exactly 4.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSuccess;

  /**
   * Only wires up the adapters and statement holders; no SQL is compiled or run until a method
   * acquires a statement.
   */
  public WorkDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfWorkBean = new EntityInsertionAdapter<WorkBean>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder positions that bind uses below: 32 columns,
        // 32 question marks. Under OR REPLACE, a row that conflicts on a key is deleted and the
        // new row inserted. Every column is written, so a bean field left null overwrites the
        // stored value with NULL instead of keeping it.
        return "INSERT OR REPLACE INTO `WorkBean` (`id`,`avatarurl`,`baby_gender`,`chapter_name`,`comment_status`,`course_name`,`create_time`,`image`,`nickname`,`service_status`,`term_id`,`flower_num`,`domain`,`key`,`token`,`coverPath`,`coverUrl`,`localVideoPath`,`recordVideoPath`,`cutVideoPath`,`uploadVideoPath`,`videoType`,`videoUrl`,`create_time_stamp`,`currentProgress`,`totalProgress`,`upload_status`,`upload_key`,`upload_continue`,`submit_up_wall`,`errorType`,`uploadTotalSize`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkBean value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getAvatarurl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAvatarurl());
        }
        if (value.getBaby_gender() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBaby_gender());
        }
        if (value.getChapter_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChapter_name());
        }
        if (value.getComment_status() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getComment_status());
        }
        if (value.getCourse_name() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCourse_name());
        }
        if (value.getCreate_time() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreate_time());
        }
        if (value.getImage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImage());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNickname());
        }
        if (value.getService_status() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getService_status());
        }
        if (value.getTerm_id() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTerm_id());
        }
        if (value.getFlower_num() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFlower_num());
        }
        if (value.getDomain() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDomain());
        }
        if (value.getKey() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getKey());
        }
        if (value.getToken() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getToken());
        }
        if (value.getCoverPath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCoverPath());
        }
        if (value.getCoverUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCoverUrl());
        }
        if (value.getLocalVideoPath() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLocalVideoPath());
        }
        if (value.getRecordVideoPath() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRecordVideoPath());
        }
        if (value.getCutVideoPath() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCutVideoPath());
        }
        if (value.getUploadVideoPath() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getUploadVideoPath());
        }
        // Primitive fields need no null check and go through bindLong; an int such as videoType is
        // widened to long here and read back with getInt.
        stmt.bindLong(22, value.getVideoType());
        if (value.getVideoUrl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getVideoUrl());
        }
        // create_time_stamp is the one field read back with getLong; the other numeric columns are
        // read with getInt.
        stmt.bindLong(24, value.getCreate_time_stamp());
        stmt.bindLong(25, value.getCurrentProgress());
        stmt.bindLong(26, value.getTotalProgress());
        // upload_status is stored as a plain integer; the status statements and filtered queries
        // below compare it against literal values.
        stmt.bindLong(27, value.getUpload_status());
        if (value.getUpload_key() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getUpload_key());
        }
        stmt.bindLong(29, value.getUpload_continue());
        stmt.bindLong(30, value.getSubmit_up_wall());
        stmt.bindLong(31, value.getErrorType());
        // uploadTotalSize is stored as text, not as a number, and takes the same null check as the
        // other strings.
        if (value.getUploadTotalSize() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getUploadTotalSize());
        }
      }
    };
    this.__updateAdapterOfWorkBean = new EntityDeletionOrUpdateAdapter<WorkBean>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict stop this statement and throw. The SET list also
        // rewrites id with the bean's own id, and the 33rd placeholder in WHERE picks the row, so
        // the id both selects the row and keeps its value.
        return "UPDATE OR ABORT `WorkBean` SET `id` = ?,`avatarurl` = ?,`baby_gender` = ?,`chapter_name` = ?,`comment_status` = ?,`course_name` = ?,`create_time` = ?,`image` = ?,`nickname` = ?,`service_status` = ?,`term_id` = ?,`flower_num` = ?,`domain` = ?,`key` = ?,`token` = ?,`coverPath` = ?,`coverUrl` = ?,`localVideoPath` = ?,`recordVideoPath` = ?,`cutVideoPath` = ?,`uploadVideoPath` = ?,`videoType` = ?,`videoUrl` = ?,`create_time_stamp` = ?,`currentProgress` = ?,`totalProgress` = ?,`upload_status` = ?,`upload_key` = ?,`upload_continue` = ?,`submit_up_wall` = ?,`errorType` = ?,`uploadTotalSize` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkBean value) {
        // Positions 1 to 32 repeat the insertion adapter's order one for one; a column added to
        // one adapter and not the other would misalign every later position.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getAvatarurl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAvatarurl());
        }
        if (value.getBaby_gender() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBaby_gender());
        }
        if (value.getChapter_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChapter_name());
        }
        if (value.getComment_status() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getComment_status());
        }
        if (value.getCourse_name() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCourse_name());
        }
        if (value.getCreate_time() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreate_time());
        }
        if (value.getImage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImage());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNickname());
        }
        if (value.getService_status() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getService_status());
        }
        if (value.getTerm_id() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTerm_id());
        }
        if (value.getFlower_num() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFlower_num());
        }
        if (value.getDomain() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDomain());
        }
        if (value.getKey() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getKey());
        }
        if (value.getToken() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getToken());
        }
        if (value.getCoverPath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCoverPath());
        }
        if (value.getCoverUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCoverUrl());
        }
        if (value.getLocalVideoPath() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLocalVideoPath());
        }
        if (value.getRecordVideoPath() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRecordVideoPath());
        }
        if (value.getCutVideoPath() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCutVideoPath());
        }
        if (value.getUploadVideoPath() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getUploadVideoPath());
        }
        stmt.bindLong(22, value.getVideoType());
        if (value.getVideoUrl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getVideoUrl());
        }
        stmt.bindLong(24, value.getCreate_time_stamp());
        stmt.bindLong(25, value.getCurrentProgress());
        stmt.bindLong(26, value.getTotalProgress());
        stmt.bindLong(27, value.getUpload_status());
        if (value.getUpload_key() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getUpload_key());
        }
        stmt.bindLong(29, value.getUpload_continue());
        stmt.bindLong(30, value.getSubmit_up_wall());
        stmt.bindLong(31, value.getErrorType());
        if (value.getUploadTotalSize() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getUploadTotalSize());
        }
        // The 33rd binding feeds the WHERE clause. If the id is null, `id = NULL` is never true in
        // SQL, so no row matches and the update changes nothing without raising an error.
        if (value.getId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getId());
        }
      }
    };
    this.__preparedStmtOfUpdateUploadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new status and placeholder 2 is the id, which is the order
        // updateUploadStatus binds them in.
        final String _query = "UPDATE WorkBean SET upload_status = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadContinue = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same layout as the upload_status statement: value first, id second.
        final String _query = "UPDATE WorkBean SET upload_continue = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWorkById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A single placeholder for the id; an id with no row deletes nothing.
        final String _query = "DELETE FROM WorkBean WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRetryUploadAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Example: a row with upload_status 3 and errorType 0 becomes 1, while a row with
        // upload_status 3 and errorType 2 stays at 3. Rows with any other status are never
        // touched.
        final String _query = "UPDATE WorkBean SET upload_status = 1 WHERE upload_status = 3 And errorType != 2";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The table structure stays; only its rows go.
        final String _query = "DELETE FROM WorkBean";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllSuccess = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows with upload_status 1, 2 or 3 survive this, so they keep appearing in
        // getUploadWorks.
        final String _query = "DELETE FROM WorkBean WHERE upload_status = 4";
        return _query;
      }
    };
  }

  /**
   * The Callable runs once per subscription, so subscribing twice inserts twice. Because of OR
   * REPLACE, a repeated insert of the same bean leaves the same final row.
   */
  @Override
  public Completable insertSingleWork(final WorkBean work) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // setTransactionSuccessful is reached only if insert returns normally. If insert throws,
        // endTransaction rolls the insert back and the exception reaches the Completable's
        // onError. A successful commit is what makes the Flowables in this class re-query.
        db.beginTransaction();
        try {
          __insertionAdapterOfWorkBean.insert(work);
          db.setTransactionSuccessful();
          // Callable<Void> must return something; null is the only Void value, and the Completable
          // ignores it.
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  /**
   * handle returns how many rows changed, but this method discards that count. Updating a bean
   * whose id is not in the table therefore completes normally with nothing changed.
   */
  @Override
  public Completable updateWorkBean(final WorkBean bean) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        db.beginTransaction();
        try {
          // A constraint failure under OR ABORT throws here, skips setTransactionSuccessful and
          // rolls the transaction back.
          __updateAdapterOfWorkBean.handle(bean);
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  /**
   * Example: updateUploadStatus("a", 2) runs UPDATE WorkBean SET upload_status = 2 WHERE id = 'a'
   * and completes whether zero or one row matched.
   */
  @Override
  public Completable updateUploadStatus(final String workId, final int uploadStatus) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // acquire hands out the cached compiled statement when it is free. Values are bound before
        // the transaction begins, and only execution happens inside it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadStatus.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, uploadStatus);
        _argIndex = 2;
        // A null workId is bound as NULL, which matches no row, so the call completes without
        // changing anything.
        if (workId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, workId);
        }
        db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of affected rows; it is ignored here, so a
          // missing id is not reported.
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return null;
        } finally {
          // endTransaction runs before release, and both sit in finally, so the statement is
          // handed back even when the update throws. Skipping release would leave the cached
          // statement marked in use, and later calls could not reuse it.
          db.endTransaction();
          __preparedStmtOfUpdateUploadStatus.release(_stmt);
        }
      }
    });
  }

  /**
   * Example: updateUploadContinue("a", 1) runs UPDATE WorkBean SET upload_continue = 1 WHERE id =
   * 'a', following the same acquire, bind, transact and release order as updateUploadStatus.
   */
  @Override
  public Completable updateUploadContinue(final String workId, final int uploadContinue) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadContinue.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, uploadContinue);
        _argIndex = 2;
        if (workId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, workId);
        }
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return null;
        } finally {
          // Same cleanup order as the other statement methods: close the transaction, then return
          // the statement, even after an exception.
          db.endTransaction();
          __preparedStmtOfUpdateUploadContinue.release(_stmt);
        }
      }
    });
  }

  /**
   * Deletes the row for one id. A null or unknown id deletes nothing and still completes normally.
   */
  @Override
  public Completable deleteWorkById(final String workId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWorkById.acquire();
        int _argIndex = 1;
        if (workId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, workId);
        }
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return null;
        } finally {
          // The statement is released after the transaction ends, even if the delete throws.
          db.endTransaction();
          __preparedStmtOfDeleteWorkById.release(_stmt);
        }
      }
    });
  }

  /**
   * The single UPDATE changes all qualifying rows inside one transaction, so either all of them
   * move to status 1 or, on failure, none do. The Flowables then re-emit with the new statuses.
   */
  @Override
  public Completable retryUploadAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Nothing to bind, so the statement goes straight into the transaction.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRetryUploadAll.acquire();
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
          __preparedStmtOfRetryUploadAll.release(_stmt);
        }
      }
    });
  }

  /**
   * After this commits, every Flowable in this class emits an empty list on its next run.
   */
  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  /**
   * Only rows with upload_status 4 are removed. getUploadWorks still re-emits afterwards, because
   * Room reacts to the table changing, not to whether that query's result changed.
   */
  @Override
  public Completable deleteAllSuccess() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSuccess.acquire();
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
          __preparedStmtOfDeleteAllSuccess.release(_stmt);
        }
      }
    });
  }

  /**
   * The query statement is taken from Room's pool once, when this method is called, not on each
   * emission, and has zero arguments. createFlowable runs the Callable on subscription and again
   * after each committed write to WorkBean; false means the read is not wrapped in a transaction.
   */
  @Override
  public Flowable<List<WorkBean>> getAllWorks() {
    final String _sql = "SELECT * FROM WorkBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(db, false, new String[]{"WorkBean"}, new Callable<List<WorkBean>>() {
      @Override
      public List<WorkBean> call() throws Exception {
        // Runs the pooled query directly. false asks Room not to copy the cursor, and null means
        // there is no cancellation signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, not once per row.
          // getColumnIndexOrThrow throws if the table lacks a column, which fails the Flowable
          // instead of silently reading the wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAvatarurl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarurl");
          final int _cursorIndexOfBabyGender = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_gender");
          final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_name");
          final int _cursorIndexOfCommentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_status");
          final int _cursorIndexOfCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "course_name");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfServiceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "service_status");
          final int _cursorIndexOfTermId = CursorUtil.getColumnIndexOrThrow(_cursor, "term_id");
          final int _cursorIndexOfFlowerNum = CursorUtil.getColumnIndexOrThrow(_cursor, "flower_num");
          final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfCoverPath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverPath");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
          final int _cursorIndexOfLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoPath");
          final int _cursorIndexOfRecordVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recordVideoPath");
          final int _cursorIndexOfCutVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cutVideoPath");
          final int _cursorIndexOfUploadVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadVideoPath");
          final int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "videoType");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
          final int _cursorIndexOfCreateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time_stamp");
          final int _cursorIndexOfCurrentProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "currentProgress");
          final int _cursorIndexOfTotalProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "totalProgress");
          final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_status");
          final int _cursorIndexOfUploadKey = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_key");
          final int _cursorIndexOfUploadContinue = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_continue");
          final int _cursorIndexOfSubmitUpWall = CursorUtil.getColumnIndexOrThrow(_cursor, "submit_up_wall");
          final int _cursorIndexOfErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "errorType");
          final int _cursorIndexOfUploadTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTotalSize");
          // The list is sized from the row count up front. An empty table yields an empty list,
          // never null.
          final List<WorkBean> _result = new ArrayList<WorkBean>(_cursor.getCount());
          // Each row becomes a new WorkBean built through its setters. A NULL text column comes
          // back as a null String, so every string field may be null.
          while(_cursor.moveToNext()) {
            final WorkBean _item;
            _item = new WorkBean();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpAvatarurl;
            _tmpAvatarurl = _cursor.getString(_cursorIndexOfAvatarurl);
            _item.setAvatarurl(_tmpAvatarurl);
            final String _tmpBaby_gender;
            _tmpBaby_gender = _cursor.getString(_cursorIndexOfBabyGender);
            _item.setBaby_gender(_tmpBaby_gender);
            final String _tmpChapter_name;
            _tmpChapter_name = _cursor.getString(_cursorIndexOfChapterName);
            _item.setChapter_name(_tmpChapter_name);
            final String _tmpComment_status;
            _tmpComment_status = _cursor.getString(_cursorIndexOfCommentStatus);
            _item.setComment_status(_tmpComment_status);
            final String _tmpCourse_name;
            _tmpCourse_name = _cursor.getString(_cursorIndexOfCourseName);
            _item.setCourse_name(_tmpCourse_name);
            final String _tmpCreate_time;
            _tmpCreate_time = _cursor.getString(_cursorIndexOfCreateTime);
            _item.setCreate_time(_tmpCreate_time);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item.setImage(_tmpImage);
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            _item.setNickname(_tmpNickname);
            final String _tmpService_status;
            _tmpService_status = _cursor.getString(_cursorIndexOfServiceStatus);
            _item.setService_status(_tmpService_status);
            final String _tmpTerm_id;
            _tmpTerm_id = _cursor.getString(_cursorIndexOfTermId);
            _item.setTerm_id(_tmpTerm_id);
            final String _tmpFlower_num;
            _tmpFlower_num = _cursor.getString(_cursorIndexOfFlowerNum);
            _item.setFlower_num(_tmpFlower_num);
            final String _tmpDomain;
            _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
            _item.setDomain(_tmpDomain);
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            _item.setKey(_tmpKey);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            _item.setToken(_tmpToken);
            final String _tmpCoverPath;
            _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath);
            _item.setCoverPath(_tmpCoverPath);
            final String _tmpCoverUrl;
            _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            _item.setCoverUrl(_tmpCoverUrl);
            final String _tmpLocalVideoPath;
            _tmpLocalVideoPath = _cursor.getString(_cursorIndexOfLocalVideoPath);
            _item.setLocalVideoPath(_tmpLocalVideoPath);
            final String _tmpRecordVideoPath;
            _tmpRecordVideoPath = _cursor.getString(_cursorIndexOfRecordVideoPath);
            _item.setRecordVideoPath(_tmpRecordVideoPath);
            final String _tmpCutVideoPath;
            _tmpCutVideoPath = _cursor.getString(_cursorIndexOfCutVideoPath);
            _item.setCutVideoPath(_tmpCutVideoPath);
            final String _tmpUploadVideoPath;
            _tmpUploadVideoPath = _cursor.getString(_cursorIndexOfUploadVideoPath);
            _item.setUploadVideoPath(_tmpUploadVideoPath);
            final int _tmpVideoType;
            _tmpVideoType = _cursor.getInt(_cursorIndexOfVideoType);
            _item.setVideoType(_tmpVideoType);
            final String _tmpVideoUrl;
            _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            _item.setVideoUrl(_tmpVideoUrl);
            final long _tmpCreate_time_stamp;
            _tmpCreate_time_stamp = _cursor.getLong(_cursorIndexOfCreateTimeStamp);
            _item.setCreate_time_stamp(_tmpCreate_time_stamp);
            final int _tmpCurrentProgress;
            _tmpCurrentProgress = _cursor.getInt(_cursorIndexOfCurrentProgress);
            _item.setCurrentProgress(_tmpCurrentProgress);
            final int _tmpTotalProgress;
            _tmpTotalProgress = _cursor.getInt(_cursorIndexOfTotalProgress);
            _item.setTotalProgress(_tmpTotalProgress);
            final int _tmpUpload_status;
            _tmpUpload_status = _cursor.getInt(_cursorIndexOfUploadStatus);
            _item.setUpload_status(_tmpUpload_status);
            final String _tmpUpload_key;
            _tmpUpload_key = _cursor.getString(_cursorIndexOfUploadKey);
            _item.setUpload_key(_tmpUpload_key);
            final int _tmpUpload_continue;
            _tmpUpload_continue = _cursor.getInt(_cursorIndexOfUploadContinue);
            _item.setUpload_continue(_tmpUpload_continue);
            final int _tmpSubmit_up_wall;
            _tmpSubmit_up_wall = _cursor.getInt(_cursorIndexOfSubmitUpWall);
            _item.setSubmit_up_wall(_tmpSubmit_up_wall);
            final int _tmpErrorType;
            _tmpErrorType = _cursor.getInt(_cursorIndexOfErrorType);
            _item.setErrorType(_tmpErrorType);
            final String _tmpUploadTotalSize;
            _tmpUploadTotalSize = _cursor.getString(_cursorIndexOfUploadTotalSize);
            _item.setUploadTotalSize(_tmpUploadTotalSize);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally, so a column lookup that throws does not leak it.
          _cursor.close();
        }
      }

      // The pooled statement belongs to this Callable for the whole life of the Flowable. It goes
      // back to the pool only when the Callable is garbage-collected, not when a subscriber
      // cancels.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Selects rows whose upload_status is 1, 2 or 3; in SQLite `==` and `=` both test equality, so
   * the mixed operators behave the same. A row at status 4, or any other value, is left out.
   */
  @Override
  public Flowable<List<WorkBean>> getUploadWorks() {
    final String _sql = "SELECT * FROM WorkBean WHERE upload_status == 1 Or upload_status == 2 Or upload_status = 3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the whole WorkBean table, so a change to a row outside the filter still triggers a
    // re-query and a new, possibly identical, list.
    return RxRoom.createFlowable(db, false, new String[]{"WorkBean"}, new Callable<List<WorkBean>>() {
      @Override
      public List<WorkBean> call() throws Exception {
        // Same read path as getAllWorks: no cursor copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // These name lookups throw if a column is missing, just as in getAllWorks.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAvatarurl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarurl");
          final int _cursorIndexOfBabyGender = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_gender");
          final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_name");
          final int _cursorIndexOfCommentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_status");
          final int _cursorIndexOfCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "course_name");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfServiceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "service_status");
          final int _cursorIndexOfTermId = CursorUtil.getColumnIndexOrThrow(_cursor, "term_id");
          final int _cursorIndexOfFlowerNum = CursorUtil.getColumnIndexOrThrow(_cursor, "flower_num");
          final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfCoverPath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverPath");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
          final int _cursorIndexOfLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoPath");
          final int _cursorIndexOfRecordVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recordVideoPath");
          final int _cursorIndexOfCutVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cutVideoPath");
          final int _cursorIndexOfUploadVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadVideoPath");
          final int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "videoType");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
          final int _cursorIndexOfCreateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time_stamp");
          final int _cursorIndexOfCurrentProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "currentProgress");
          final int _cursorIndexOfTotalProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "totalProgress");
          final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_status");
          final int _cursorIndexOfUploadKey = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_key");
          final int _cursorIndexOfUploadContinue = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_continue");
          final int _cursorIndexOfSubmitUpWall = CursorUtil.getColumnIndexOrThrow(_cursor, "submit_up_wall");
          final int _cursorIndexOfErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "errorType");
          final int _cursorIndexOfUploadTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTotalSize");
          // Holds only the rows that passed the status filter; with no matching rows the list is
          // empty, not null.
          final List<WorkBean> _result = new ArrayList<WorkBean>(_cursor.getCount());
          // The mapping is field-for-field the same as getAllWorks; a column added to the entity
          // must be added to both loops.
          while(_cursor.moveToNext()) {
            final WorkBean _item;
            _item = new WorkBean();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpAvatarurl;
            _tmpAvatarurl = _cursor.getString(_cursorIndexOfAvatarurl);
            _item.setAvatarurl(_tmpAvatarurl);
            final String _tmpBaby_gender;
            _tmpBaby_gender = _cursor.getString(_cursorIndexOfBabyGender);
            _item.setBaby_gender(_tmpBaby_gender);
            final String _tmpChapter_name;
            _tmpChapter_name = _cursor.getString(_cursorIndexOfChapterName);
            _item.setChapter_name(_tmpChapter_name);
            final String _tmpComment_status;
            _tmpComment_status = _cursor.getString(_cursorIndexOfCommentStatus);
            _item.setComment_status(_tmpComment_status);
            final String _tmpCourse_name;
            _tmpCourse_name = _cursor.getString(_cursorIndexOfCourseName);
            _item.setCourse_name(_tmpCourse_name);
            final String _tmpCreate_time;
            _tmpCreate_time = _cursor.getString(_cursorIndexOfCreateTime);
            _item.setCreate_time(_tmpCreate_time);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item.setImage(_tmpImage);
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            _item.setNickname(_tmpNickname);
            final String _tmpService_status;
            _tmpService_status = _cursor.getString(_cursorIndexOfServiceStatus);
            _item.setService_status(_tmpService_status);
            final String _tmpTerm_id;
            _tmpTerm_id = _cursor.getString(_cursorIndexOfTermId);
            _item.setTerm_id(_tmpTerm_id);
            final String _tmpFlower_num;
            _tmpFlower_num = _cursor.getString(_cursorIndexOfFlowerNum);
            _item.setFlower_num(_tmpFlower_num);
            final String _tmpDomain;
            _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
            _item.setDomain(_tmpDomain);
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            _item.setKey(_tmpKey);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            _item.setToken(_tmpToken);
            final String _tmpCoverPath;
            _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath);
            _item.setCoverPath(_tmpCoverPath);
            final String _tmpCoverUrl;
            _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            _item.setCoverUrl(_tmpCoverUrl);
            final String _tmpLocalVideoPath;
            _tmpLocalVideoPath = _cursor.getString(_cursorIndexOfLocalVideoPath);
            _item.setLocalVideoPath(_tmpLocalVideoPath);
            final String _tmpRecordVideoPath;
            _tmpRecordVideoPath = _cursor.getString(_cursorIndexOfRecordVideoPath);
            _item.setRecordVideoPath(_tmpRecordVideoPath);
            final String _tmpCutVideoPath;
            _tmpCutVideoPath = _cursor.getString(_cursorIndexOfCutVideoPath);
            _item.setCutVideoPath(_tmpCutVideoPath);
            final String _tmpUploadVideoPath;
            _tmpUploadVideoPath = _cursor.getString(_cursorIndexOfUploadVideoPath);
            _item.setUploadVideoPath(_tmpUploadVideoPath);
            final int _tmpVideoType;
            _tmpVideoType = _cursor.getInt(_cursorIndexOfVideoType);
            _item.setVideoType(_tmpVideoType);
            final String _tmpVideoUrl;
            _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            _item.setVideoUrl(_tmpVideoUrl);
            final long _tmpCreate_time_stamp;
            _tmpCreate_time_stamp = _cursor.getLong(_cursorIndexOfCreateTimeStamp);
            _item.setCreate_time_stamp(_tmpCreate_time_stamp);
            final int _tmpCurrentProgress;
            _tmpCurrentProgress = _cursor.getInt(_cursorIndexOfCurrentProgress);
            _item.setCurrentProgress(_tmpCurrentProgress);
            final int _tmpTotalProgress;
            _tmpTotalProgress = _cursor.getInt(_cursorIndexOfTotalProgress);
            _item.setTotalProgress(_tmpTotalProgress);
            final int _tmpUpload_status;
            _tmpUpload_status = _cursor.getInt(_cursorIndexOfUploadStatus);
            _item.setUpload_status(_tmpUpload_status);
            final String _tmpUpload_key;
            _tmpUpload_key = _cursor.getString(_cursorIndexOfUploadKey);
            _item.setUpload_key(_tmpUpload_key);
            final int _tmpUpload_continue;
            _tmpUpload_continue = _cursor.getInt(_cursorIndexOfUploadContinue);
            _item.setUpload_continue(_tmpUpload_continue);
            final int _tmpSubmit_up_wall;
            _tmpSubmit_up_wall = _cursor.getInt(_cursorIndexOfSubmitUpWall);
            _item.setSubmit_up_wall(_tmpSubmit_up_wall);
            final int _tmpErrorType;
            _tmpErrorType = _cursor.getInt(_cursorIndexOfErrorType);
            _item.setErrorType(_tmpErrorType);
            final String _tmpUploadTotalSize;
            _tmpUploadTotalSize = _cursor.getString(_cursorIndexOfUploadTotalSize);
            _item.setUploadTotalSize(_tmpUploadTotalSize);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so an exception during mapping still releases the cursor.
          _cursor.close();
        }
      }

      // Returns the pooled statement only on garbage collection, as in getAllWorks.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<String>> getUploadLocalPaths() {
    // Uses the same status filter as getUploadWorks but selects only localVideoPath. There is no
    // DISTINCT, so two rows sharing a path yield the path twice.
    final String _sql = "SELECT localVideoPath FROM WorkBean WHERE upload_status == 1 Or upload_status == 2 Or upload_status = 3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Also re-runs on any committed change to WorkBean, including updates that leave every
    // localVideoPath unchanged.
    return RxRoom.createFlowable(db, false, new String[]{"WorkBean"}, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Sized from the row count; no matching rows gives an empty list.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // The result has a single column, so index 0 is localVideoPath. A row whose path is
            // NULL adds a null entry to the list instead of being skipped.
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if reading a row throws.
          _cursor.close();
        }
      }

      // The statement goes back to the pool only when this Callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
