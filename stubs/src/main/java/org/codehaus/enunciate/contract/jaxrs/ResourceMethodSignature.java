package org.codehaus.enunciate.contract.jaxrs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.PathParam;

/**
 * Stand-in for the documentation annotation of a REST method (no registry serves it): the path
 * parameters and the types of its body and answer.
 */
@Target( ElementType.METHOD )
@Retention( RetentionPolicy.RUNTIME )
public @interface ResourceMethodSignature
{
    PathParam[] pathParams() default {};

    Class<?> input() default Object.class;

    Class<?> output() default Object.class;
}
