/*
 * Provides the app's single Room database holding the works table, built lazily on first use from
 * the application context.
 */
package com.jz.jxzteacher.persistence

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.jz.jxzteacher.common.TApplication
import com.jz.jxzteacher.model.WorkBean

/**
 * 数据库单例
 */
@Database(entities = [WorkBean::class], version = 2, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun workDao() : WorkDao

    companion object {
        private const val DATABASE_NAME = "jxzteacher_prod.db"

        val instance: AppDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createDatabase(TApplication.context) }

        /**
         * Destructive fallback drops and recreates the tables when the stored schema version
         * differs and no migration exists, which loses saved works; queries are also allowed on
         * the main thread.
         */
        internal fun createDatabase(context: Context): AppDatabase =
                Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME)
                        .fallbackToDestructiveMigration()
                        .allowMainThreadQueries()
                        .build()
    }
}
