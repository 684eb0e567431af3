/*
 * Generic interface declaring no methods, implemented by the HTTP client types.
 */
package com.dalrizo.foracar.httpmodule.client;

public interface HttpEngine<T> {
}
