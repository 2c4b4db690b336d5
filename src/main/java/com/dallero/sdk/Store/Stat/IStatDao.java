/*
 * Operations on stored ad statistics rows: insert a row and get its id, read one row back by id or
 * the first row present, overwrite single fields of a row by id, increase its stop count, and
 * delete it once sent.
 */
package com.dallero.sdk.Store.Stat;

public interface IStatDao {
    long addNewStat(StatItems items);
    StatItems getUnsentStatItem();
    StatItems getStatItemById(long idItem);
    void updateStat_positionViewed(long idItem, int viewed);
    void updateStat_viewPercent(long idItem, int value);
    void updateStat_actionCode(long idItem, int value, int actionCode, int newPosition);
    void updateStat_actionCode(long idItem, int value, int actionCode);
    void updateStat_AdClosed(long idItem, int value, int actionCode);
    void updateStat_AdMuted(long idItem, int value);
    void updateStat_Quality(long idItem, int value);
    void updateStat_StopCount(long idItem);
    void deleteStatAfterSent(long idItem);
}
