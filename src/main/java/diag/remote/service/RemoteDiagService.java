package diag.remote.service;

public class RemoteDiagService {
}
