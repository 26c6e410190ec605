/*
 * Keeps one instance, made by RongIM.init from the application context, that maps message
 * providers by the content class in their @ProviderTag and conversation providers by the type in
 * their @ConversationProviderTag. Background work runs in submission order on one daemon thread.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import de.greenrobot.event.EventBus;
import io.rong.imkit.model.ConversationInfo;
import io.rong.imkit.model.ConversationKey;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider.ConversationProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider.MessageProvider;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.PublicServiceProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the IM kit's context (wraps the app context; null before RongIM.init): registered
 * providers, the event bus and a background thread.
 */
public class RongContext extends ContextWrapper {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "RongBackground");
        t.setDaemon(true);
        return t;
    });
    private static RongContext sInstance;
    private final Map<Class<?>, MessageProvider> mMessageProviders = new HashMap<>();
    private final Map<String, ConversationProvider> mConversationProviders = new HashMap<>();
    private final EventBus mEventBus = new EventBus();

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) { sInstance = new RongContext(context.getApplicationContext()); }

    public static RongContext getInstance() { return sInstance; }

    /** Keyed by the content class its @ProviderTag names. */
    public void registerMessageTemplate(MessageProvider provider) {
        mMessageProviders.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    public MessageProvider getMessageTemplate(Class<?> contentClass) { return mMessageProviders.get(contentClass); }

    public ProviderTag getMessageProviderTag(Class<?> contentClass) {
        MessageProvider provider = mMessageProviders.get(contentClass);
        return provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
    }

    /** Keyed by the conversation type its @ConversationProviderTag names. */
    public void registerConversationTemplate(ConversationProvider provider) {
        mConversationProviders.put(
                provider.getClass().getAnnotation(ConversationProviderTag.class).conversationType(), provider);
    }

    public ConversationProvider getConversationTemplate(String conversationType) {
        return mConversationProviders.get(conversationType);
    }

    public void registerConversationInfo(ConversationInfo info) { }

    public void unregisterConversationInfo(ConversationInfo info) { }

    public EventBus getEventBus() { return mEventBus; }

    public void executorBackground(Runnable runnable) { BACKGROUND.execute(runnable); }

    /** Nothing fills this cache in the stand-in: null. */
    public PublicServiceProfile getPublicServiceInfoFromCache(String key) { return null; }

    /** No conversation is muted in the stand-in. */
    public ConversationNotificationStatus getConversationNotifyStatusFromCache(ConversationKey key) {
        return ConversationNotificationStatus.NOTIFY;
    }
}
