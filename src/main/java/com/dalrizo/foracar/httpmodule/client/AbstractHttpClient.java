/*
 * Abstract HttpEngine base with no members; RetrofitClient extends it.
 */
package com.dalrizo.foracar.httpmodule.client;

public abstract class AbstractHttpClient implements HttpEngine {
}
