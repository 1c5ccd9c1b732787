/*
 * Room data-access interface for the led_config table: insert or delete one LEDConfig, clear the
 * whole table, or read every row ordered by id.
 */
package cn.drabevex.led.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import cn.drabevex.led.entitiy.LEDConfig;

import java.util.List;

@Dao
public interface LedDao {

    @Insert
    void insert(LEDConfig config);

    @Delete
    void delete(LEDConfig config);

    @Query("DELETE FROM led_config")
    void deleteAlls();

    @Query("SELECT * FROM led_config ORDER BY id")
    List<LEDConfig> getAlls();
}
