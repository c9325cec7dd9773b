/*
 * Error that wraps another Error given at construction and hands it back through getUsecaseError.
 */
package co.ralbelix.common.domain.models.errors;

public class ServerPanic extends Error {
    private Error usecaseError;

    public ServerPanic(Error usecaseError){
        this.usecaseError = usecaseError;
    }

    public Error getUsecaseError() {
        return usecaseError;
    }
}
