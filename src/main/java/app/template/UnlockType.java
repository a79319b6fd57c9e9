/*
 * Ways a template can be unlocked: free, after an ad, or through pro access.
 */
package app.template;

public enum UnlockType {
    FREE, AD, PRO
    }
