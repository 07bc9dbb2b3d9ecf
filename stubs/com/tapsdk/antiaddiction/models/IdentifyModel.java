/*
 * Stand-in for the anti-addiction SDK's verification model, which cannot be had here. The local
 * check validates an 18-character resident ID (birth date and ISO 7064 MOD 11-2 check character)
 * and stores the user's age bracket; the server request fails, as no server is reachable.
 */
package com.tapsdk.antiaddiction.models;

import android.app.Activity;

import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddiction.entities.response.IdentifyState;
import com.tapsdk.antiaddiction.reactor.Observable;
import com.tapsdk.antiaddiction.skynet.exceptions.AntiServerException;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

public class IdentifyModel {

    private static final DateTimeFormatter BIRTH_DATE =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    public Observable<IdentifyState> identifyUserLocal(Activity activity, String uniqueId, String name, String idNo) {
        return new Observable<>(rx.Observable.fromCallable(() -> {
            final IdentifyState state = new IdentifyState();
            final int age = ageOf(idNo);
            if (age < 0) {
                state.identifyState = 2;
            } else {
                AntiAddictionKit.saveAgeLimit(activity, uniqueId, age >= 18 ? 18 : age >= 16 ? 16 : age >= 8 ? 8 : 0);
                state.identifyState = 0;
            }
            return state;
        }));
    }

    public Observable<IdentifyState> identifyUserManually(String clientId, String uniqueId, String name, String idNo) {
        return Observable.error(new AntiServerException(503, "实名认证服务暂不可用"));
    }

    /**
     * Age in years of the holder of a valid ID, else -1.
     */
    private static int ageOf(String idNo) {
        if (!idNo.matches("\\d{17}[\\dX]")) {
            return -1;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        if ("10X98765432".charAt(sum % 11) != idNo.charAt(17)) {
            return -1;
        }
        try {
            final LocalDate birth = LocalDate.parse(idNo.substring(6, 14), BIRTH_DATE);
            final LocalDate today = LocalDate.now();
            return birth.isAfter(today) ? -1 : Period.between(birth, today).getYears();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }
}
