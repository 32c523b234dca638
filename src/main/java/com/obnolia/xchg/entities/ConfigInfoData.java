package com.obnolia.xchg.entities;

/**
 * The remote config that SplashActivity reads from the "data" of the config response.
 */
public class ConfigInfoData {
    /**
     * Set from the response key ta_ku_spread_its_tail, as SplashActivityTest shows.
     */
    public String ta_ku_app_id;
    public String ta_ku_app_key;
    public String ta_ku_splash_placement_id;
}
