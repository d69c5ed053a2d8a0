// Stand-in for Afinal's ViewInject: marks a view field with the id of the view to bind.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    /**
     * Only the id here; Afinal's annotation also names click and long-click handler methods.
     */
    int id();
}
