/*
 * Runs tests in a Robolectric sandbox whose class loader also takes in javax.microedition and
 * javax.wireless classes. The runner builds Robolectric's normal loader configuration for each
 * test method, copies all of its settings into a new configuration and widens only the acquire
 * decision.
 */
package yc.gjxlqy.appyd;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that also loads the porting layer's javax.microedition and
 * javax.wireless classes into the sandbox. Robolectric never acquires "javax." classes, so they
 * would otherwise see the plain android classes of the class path instead of the sandbox's.
 */
public class J2meTestRunner extends RobolectricTestRunner {
    public J2meTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The copy reads the base settings through private fields; changing the argument order or
        // set breaks the copy when Robolectric's constructor changes.
        final InstrumentationConfiguration base = super.createClassLoaderConfig(method);
        return new InstrumentationConfiguration(base.classNameTranslations(), field(base, "interceptedMethods"),
                field(base, "instrumentedPackages"), field(base, "instrumentedClasses"),
                field(base, "classesToNotAcquire"), field(base, "packagesToNotAcquire"),
                field(base, "classesToNotInstrument"), field(base, "packagesToNotInstrument"),
                field(base, "classesToNotInstrumentRegex")) {
            @Override
            public boolean shouldAcquire(String name) {
                // The two prefixes are checked before the base rule, so they are acquired even
                // where the base rule would refuse them; every other name keeps the base decision.
                return name.startsWith("javax.microedition.") || name.startsWith("javax.wireless.")
                        || super.shouldAcquire(name);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(InstrumentationConfiguration config, String name) {
        try {
            final Field field = InstrumentationConfiguration.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(config);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
