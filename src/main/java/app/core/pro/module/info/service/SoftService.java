package app.core.pro.module.info.service;

public class SoftService {
}
