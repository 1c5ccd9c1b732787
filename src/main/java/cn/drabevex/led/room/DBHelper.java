package cn.drabevex.led.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import cn.drabevex.led.entitiy.LEDConfig;

/**
 * The app database, one instance per process. Main-thread queries are allowed because the screens
 * read and write it directly.
 */
@Database(entities = {LEDConfig.class}, version = 1, exportSchema = false)
public abstract class DBHelper extends RoomDatabase {
    // volatile so the unlocked first check never sees a half-built instance from another thread.
    private static volatile DBHelper instance;

    public static DBHelper getAppDatabase(Context context) {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    // The application context, so the process-wide instance never keeps an
                    // activity alive.
                    instance = Room.databaseBuilder(context.getApplicationContext(), DBHelper.class, "led.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract LedDao getLedDao();
}
