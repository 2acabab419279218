package com.info.go.get.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {
    @Test
    public void launcherStartsWithItsFields() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.edtCompanyKey));
        assertEquals("", ((EditText) login.findViewById(R.id.edtUserName)).getText().toString());
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
        assertNotNull((CheckBox) login.findViewById(R.id.check_Save));
    }
}
