/*
 * Sends a driver's chat message, given as a map of string fields, to the API version 2.1 endpoint
 * and posts the outcome on the REST event bus. getInstance lazily creates one repository behind a
 * private constructor. A parsed DriversChatSuccess goes onto the bus unchanged, while a failure
 * becomes a DriversChatError through ErrorMapper.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.ChatClient;
import co.ralbelix.driver.domain.models.errors.DriversChatError;
import co.ralbelix.driver.domain.models.successes.DriversChatSuccess;
import co.ralbelix.driver.domain.repository.ChatDataSource;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatRepository implements ChatDataSource {

    public final ChatClient chatClient;

    private static ChatRepository INSTANCE;

    private ChatRepository() {
        chatClient = RestClient.setApiVersion2_1().create(ChatClient.class);
    }

    public static ChatRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ChatRepository();
        }
        return INSTANCE;
    }

    @Override
    public void sendDriverMsg(HashMap<String, String> map) {
        // The map is passed straight to the client without checks, so its keys and values alone
        // decide what is sent.
        chatClient.sendDriversMsg(map, new Callback<DriversChatSuccess>() {
            @Override
            public void success(DriversChatSuccess _success, Response response) {
                BusProvider.getRestBusInstance().post(_success);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new DriversChatError(), retrofitError));
            }
        });
    }
}
