/*
 * Converts the driver account response from the data layer into the domain Account by copying
 * values out of its nested profile, billing and privacy sections. Each nested section is read only
 * when its parent is non-null, so an absent branch leaves the matching Account fields at their
 * defaults instead of failing. Services, languages, reject and block status, and privacy settings
 * go to their own mappers, each created fresh per call. A second overload turns a create-account
 * response into a CreateAccount.
 */
package co.ralbelix.driver.data.entities.mappers.account;

import co.ralbelix.driver.data.entities.mappers.PrivacySettingsMapper;
import co.ralbelix.driver.data.entities.mappers.Resources.LanguageMapper;
import co.ralbelix.driver.data.entities.responses.CreateNewDriverAccountResponse;
import co.ralbelix.driver.domain.models.Account.Account;
import co.ralbelix.driver.domain.models.Account.CreateAccount;

public class AccountMapper {
    /**
     * Returns null for a null response; otherwise it returns an Account, even when every section
     * is missing, in which case no setter runs.
     */
    public Account transform(co.ralbelix.driver.data.entities.responses.account.Account response) {
        if(response == null) return null;

        Account account = new Account();

        // The profile holds identity, contact and status data. Everything up to its closing brace
        // is skipped when the profile is absent, including the personal data, services, languages
        // and properties.
        if(response.getProfile() != null) {
            account.setUid(response.getProfile().getUid());
            account.setSinchUid(response.getProfile().getSinchUid());
            account.setLeanplumUserId(response.getProfile().getLeanplumUserId());
            account.setCityId(response.getProfile().getIdCity());

            if(response.getProfile().getPersonal() != null) {
                account.setEmail(response.getProfile().getPersonal().getEmail());

                // Phone fields are copied only as a group, so a personal block without a phone
                // leaves the prefix, area prefix, number and carrier all unset.
                if(response.getProfile().getPersonal().getPhone() != null) {
                    account.setPhonePrefix(response.getProfile().getPersonal().getPhone().getPrefix());
                    account.setAreaPrefix(response.getProfile().getPersonal().getPhone().getAreaPrefix());
                    account.setPhoneNumber(response.getProfile().getPersonal().getPhone().getNo());
                    account.setCarrierId(response.getProfile().getPersonal().getPhone().getIdCarrier());
                }

                if(response.getProfile().getPersonal().getName() != null) {
                    account.setFirstName(response.getProfile().getPersonal().getName().getFirst());
                    account.setLastName(response.getProfile().getPersonal().getName().getLast());
                    account.setNameFormatted(response.getProfile().getPersonal().getName().getFormatted());
                }

                if(response.getProfile().getPersonal().getIdentity() != null) {
                    account.setIdentityNumber(response.getProfile().getPersonal().getIdentity().getNumber());
                    account.setIdentityIssueTime(response.getProfile().getPersonal().getIdentity().getIssuedAt());
                }
            }

            if(response.getProfile().getServices() != null) {
                // Each service string is mapped as opted in. The resulting list has one entry per
                // input string, including entries that the service mapper returns as null.
                account.setServices(new DriverServiceMapper().transformFromAccount(response.getProfile().getServices()));
            }

            if(response.getProfile().getLanguages() != null) {
                account.setLanguages(new LanguageMapper().transformFromAccount(response.getProfile().getLanguages()));
            }

            if(response.getProfile().getProperties()!= null) {
                account.setAcceptedTermsAt(response.getProfile().getProperties().getTcAcceptedAt());
                // The reject status arrives as a string, and RejectStatusMapper turns it into
                // localized reason and description text. A null string yields a null status.
                account.setPropertyRejectStatus(new RejectStatusMapper().transform(response.getProfile().getProperties().getRejectStatus()));
                account.setPropertyBlockStatus(new BlockStatusMapper().transform(response.getProfile().getProperties().getBlockStatus()));
                account.setPropertyIncompleteRegistration(response.getProfile().getProperties().isIncompleteRegistration());
                account.setPropertyRegistrationUrl(response.getProfile().getProperties().getRegistrationUrl());
                account.setUpdateAvatarObligation(response.getProfile().getProperties().isShowUploadAvatarDialog());
                account.setRegPositionSaved(response.getProfile().getProperties().isRegPositionSaved());
                account.setUpdateSoatObligation(response.getProfile().getProperties().isSoatUpdatePending());
            }
        }

        // Billing is split into invoice and payout data. The invoice name and email are copied
        // whenever the invoice exists, even if its VAT or address block is missing.
        if(response.getBilling() != null) {
            if(response.getBilling().getInvoice() != null) {
                if(response.getBilling().getInvoice().getVat() != null) {
                    account.setInvoiceVatId(response.getBilling().getInvoice().getVat().getId());
                    account.setInvoiceVatOffice(response.getBilling().getInvoice().getVat().getOffice());
                }

                if(response.getBilling().getInvoice().getAddress() != null) {
                    account.setInvoiceStreet(response.getBilling().getInvoice().getAddress().getStreet());
                    account.setInvoiceCity(response.getBilling().getInvoice().getAddress().getCity());
                    account.setInvoiceRegion(response.getBilling().getInvoice().getAddress().getRegion());
                    account.setInvoicePoBox(response.getBilling().getInvoice().getAddress().getPobox());
                    account.setInvoiceAddressFormatted(response.getBilling().getInvoice().getAddress().getFormatted());
                }

                account.setInvoiceName(response.getBilling().getInvoice().getName());
                account.setInvoiceEmail(response.getBilling().getInvoice().getEmail());
            }

            // Payout values such as the IBAN and the account holder are copied even when the
            // nested bank block is absent. Only the bank id and name depend on that block.
            if(response.getBilling().getPayout() != null) {
                if(response.getBilling().getPayout().getBank() != null) {
                    account.setBankId(response.getBilling().getPayout().getBank().getId());
                    account.setBankName(response.getBilling().getPayout().getBank().getName());
                }

                account.setBankIban(response.getBilling().getPayout().getIban());
                account.setBankAccount(response.getBilling().getPayout().getBankAccount());
                account.setBankAccountHolder(response.getBilling().getPayout().getAccountHolder());
                account.setBankIdentityNumber(response.getBilling().getPayout().getIdentityNumber());
            }
        }

        if(response.getPrivacy() != null) {
            // Privacy is mapped independently of the profile, so an account without a profile can
            // still carry privacy settings.
            account.setPrivacy(new PrivacySettingsMapper().transform(response.getPrivacy()));
        }

        return account;
    }

    /**
     * Returns null for a null response, otherwise a new CreateAccount. No value is copied from the
     * response.
     */
    public CreateAccount transform(CreateNewDriverAccountResponse response) {
        if(response == null) return null;

        CreateAccount account = new CreateAccount();

        return account;
    }
}
