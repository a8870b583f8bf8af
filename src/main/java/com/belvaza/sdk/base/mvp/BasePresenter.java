/*
 * Keeps a presenter's view and hands out a dynamic proxy of it, so presenter code can go on
 * calling getView() after detachView(). attachView must run first: it stores the real view and
 * builds the proxy, whose handler checks the shared view field on each call and forwards only
 * while it is set.
 */
package com.belvaza.sdk.base.mvp;

import com.belvaza.sdk.tools.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class BasePresenter<V extends BaseView> {

    private V view;
    /**
     * Built on each attachView and kept after detachView, so getView() stays non-null once any
     * view has been attached.
     */
    private V proxyView;

    /**
     * 界面销毁时释放资源
     **/
    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return proxyView;
    }

    @SuppressWarnings("unchecked")
    public void attachView(V view) {
        // The proxy implements only the interfaces declared directly on the view's own class,
        // because getInterfaces does not return those of its superclasses.
        this.view = view;
        // 代理视图：视图已释放时调用直接忽略
        proxyView = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(), this.view.getClass().getInterfaces(), new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // The field is read on every call, so detachView takes effect at once for calls
                // through the proxy, and a method with a result gets null.
                if (BasePresenter.this.view == null) {
                    LogUtil.logError("mView is null, return  return  return  return");
                    return null;
                } else {
                    try {
                        return method.invoke(BasePresenter.this.view, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflection wrapper so callers see the exception the view
                        // itself threw.
                        throw e.getCause();
                    }
                }
            }
        });
    }
}
