package cz.lannovia.common.auxdatalib.model.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The dotted key a field of an {@link cz.lannovia.common.auxdatalib.model.IUseCodec} is stored under.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface VariableKey {
    String value();
}
