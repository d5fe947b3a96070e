package com.ht.ebuild;

import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hand-written R classes and the aapt-built resource table must agree: every id a hand R
 * class holds either names the same type/name in the table, or is absent from it (a resource
 * res/ does not define). An id that resolves to a DIFFERENT resource is a silent bug.
 */
@RunWith(RobolectricTestRunner.class)
public class RClassConsistencyTest {

    @Test
    public void handRClassesMatchTheResourceTable() {
        List<String> wrong = new ArrayList<>();
        check(com.ht.ebuild.R.class, wrong);
        check(ht.sview.R.class, wrong);
        check(ht.svbase.R.class, wrong);
        assertTrue("ids resolving to another resource:\n" + String.join("\n", wrong), wrong.isEmpty());
    }

    private static void check(Class<?> r, List<String> wrong) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> type : r.getDeclaredClasses()) {
            for (Field f : type.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
                int id;
                try {
                    id = f.getInt(null);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
                String actual;
                try {
                    actual = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
                } catch (Resources.NotFoundException e) {
                    continue; // not defined in res/: nothing for aapt to pin
                }
                String expected = type.getSimpleName() + "/" + f.getName();
                if (!expected.equals(actual)) {
                    wrong.add(r.getName() + "." + expected + " = 0x" + Integer.toHexString(id) + " is " + actual);
                }
            }
        }
    }
}
