/*
 * Copies the HTTP status and URL of a Retrofit response onto the given success object and returns
 * that same mutated instance.
 */
package co.ralbelix.common.data.entities.mappers;

import co.ralbelix.common.domain.models.successes.Success;

import retrofit.client.Response;

public class SuccessMapper {

    public Success transform(Success success, Response retrofitResponse) {

        success.setStatus(retrofitResponse.getStatus());
        success.setUrl(retrofitResponse.getUrl());
        return success;

    }
}
