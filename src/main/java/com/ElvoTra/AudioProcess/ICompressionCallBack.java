package com.ElvoTra.AudioProcess;

public interface ICompressionCallBack {
    void onComplete();
}
