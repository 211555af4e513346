package ralleren.bsd.backseat.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Inflates every layout through its binding class's own inflate(): bind() throws when a bound id
 * is missing, and each bound view (and each layout root) must be exactly the declared type.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutBindingTest {

    @Test
    public void everyBindingInflatesItsLayoutWithTheDeclaredViews() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // <fragment> tags (the screens activity_main hosts, the map) stand as plain containers
        // here; the bindings do not bind them and the fragments are tested with their activity.
        LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(activity);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return name.equals("fragment") ? new FrameLayout(context, attrs) : null;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        Set<String> files = new TreeSet<>(); // a directory may be listed twice by the class loaders
        for (URL dir : Collections.list(getClass().getClassLoader().getResources("ralleren/bsd/backseat/databinding"))) {
            files.addAll(Arrays.asList(new File(dir.toURI()).list()));
        }
        List<String> checked = new ArrayList<>();
        for (String file : files) {
            if (!file.endsWith("Binding.class") || file.contains("$")) continue;
            Class<?> type = Class.forName("ralleren.bsd.backseat.databinding." + file.replace(".class", ""));
            Object binding;
            try {
                binding = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                        .invoke(null, inflater, new FrameLayout(activity), false);
            } catch (InvocationTargetException e) { // a missing id, or a view of another type
                throw new AssertionError(type.getSimpleName(), e.getCause());
            }
            checkViews((ViewBinding) binding);
            checked.add(type.getSimpleName());
        }
        System.out.println("bindings checked: " + checked.size() + " " + checked);
        assertTrue("no binding classes found", !checked.isEmpty());
    }

    private static void checkViews(ViewBinding binding) throws Exception {
        Class<?> type = binding.getClass();
        assertEquals(type.getSimpleName() + " root", type.getDeclaredField("rootView").getType(), binding.getRoot().getClass());
        for (Field field : type.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            Object value = field.get(binding);
            assertNotNull(type.getSimpleName() + "." + field.getName(), value);
            if (value instanceof ViewBinding) {
                checkViews((ViewBinding) value);
            } else {
                assertEquals(type.getSimpleName() + "." + field.getName(), field.getType(), value.getClass());
            }
        }
    }
}
