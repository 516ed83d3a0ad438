package pt.norvatra.bibliotecadaines.WS;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient {
    private static final String ROOT_URL = "http://apps.publisher.example/newspaper/";
    public static final String BASE_URL = "https://publisher.example/api/newsstand/";

    private static Retrofit retrofit = null;
    private static Gson gson;

    /**
     * Builds one shared Retrofit on first use. The system property newsstand.baseUrl, when set,
     * points it at another server. The URL must end with "/" or Retrofit's builder throws.
     */
    private static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            if (gson == null) {
                gson = new GsonBuilder().create();
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("newsstand.baseUrl", BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }

    public static ApiService getApiService() {
        // Each call makes a new service proxy over the shared instance.
        return getRetrofitInstance().create(ApiService.class);
    }
}
