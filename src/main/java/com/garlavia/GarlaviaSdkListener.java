package com.garlavia;

/**
 * The game's side of the SDK: getCoin and getWinRate are read at each sync, and coins credited by
 * the server arrive through onAddCoin.
 */
public interface GarlaviaSdkListener {
    void onAddCoin(int coin);
    double getCoin();
    double getWinRate();
}
