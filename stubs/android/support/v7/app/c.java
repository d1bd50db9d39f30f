// Stand-in for the Android support library's activity base class, which the registries here do not
// serve. It adds nothing to the platform Activity.
package android.support.v7.app;

public class c extends android.app.Activity {
}
