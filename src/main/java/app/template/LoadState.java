/*
 * Three states of a template download result: failed, finished, or in progress.
 */
package app.template;

public enum LoadState {
        ERROR, SUCCESS,LOADING
    }
