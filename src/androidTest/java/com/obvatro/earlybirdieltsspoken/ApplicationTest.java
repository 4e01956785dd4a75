/*
 * Instrumentation test case that wraps the platform's base Application class in
 * ApplicationTestCase.
 */
package com.obvatro.earlybirdieltsspoken;

import android.app.Application;
import android.test.ApplicationTestCase;

public class ApplicationTest extends ApplicationTestCase<Application> {
    public ApplicationTest() {
        super(Application.class);
    }
}
