/*
 * Builder for a search ad request that holds an AdRequestParams and a query string. zza, zzb and
 * zzc pass network or custom-event extras into the params, and zzd stores the query; each returns
 * this so calls can chain. The static a and b read the query and params back out of a given
 * instance.
 */
package com.google.android.gms.ads.search;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;

import ads.mediation.AdRequestParams;

public final class zzc {
    public final AdRequestParams a = new AdRequestParams();
    public String b;

    /**
     * Returns null until zzd has been called.
     */
    public static String a(zzc searchBuilder) {
        return searchBuilder.b;
    }

    public static AdRequestParams b(zzc searchBuilder) {
        return searchBuilder.a;
    }

    public final zzc zza(NetworkExtras networkExtras) {
        a.addNetworkExtras(networkExtras);
        return this;
    }

    public final zzc zzb(Class<? extends MediationAdapter> adapter, Bundle networkExtras) {
        a.addNetworkExtrasBundle(adapter, networkExtras);
        return this;
    }

    public final zzc zzc(Class<? extends CustomEvent> eventClass, Bundle customEventExtras) {
        this.a.addCustomEventExtrasBundle(eventClass, customEventExtras);
        return this;
    }

    public final zzc zzd(String query) {
        this.b = query;
        return this;
    }
}
